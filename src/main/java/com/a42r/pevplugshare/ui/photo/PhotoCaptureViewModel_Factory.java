/*
 * Builds PhotoCaptureViewModel instances for Dagger from a single PhotoStorageManager provider.
 * get resolves that provider on every call and passes the result to newInstance, which invokes the
 * constructor. create only wraps a provider, so nothing is fetched until get runs.
 */
package com.a42r.pevplugshare.ui.photo;

import com.a42r.pevplugshare.data.storage.PhotoStorageManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PhotoCaptureViewModel_Factory implements Factory<PhotoCaptureViewModel> {
  private final Provider<PhotoStorageManager> photoStorageManagerProvider;

  public PhotoCaptureViewModel_Factory(
      Provider<PhotoStorageManager> photoStorageManagerProvider) {
    this.photoStorageManagerProvider = photoStorageManagerProvider;
  }

  @Override
  public PhotoCaptureViewModel get() {
    return newInstance(photoStorageManagerProvider.get());
  }

  public static PhotoCaptureViewModel_Factory create(
      Provider<PhotoStorageManager> photoStorageManagerProvider) {
    return new PhotoCaptureViewModel_Factory(photoStorageManagerProvider);
  }

  public static PhotoCaptureViewModel newInstance(PhotoStorageManager photoStorageManager) {
    return new PhotoCaptureViewModel(photoStorageManager);
  }
}
