/*
 * Sets the photoRepository field on an existing PhotoGalleryEditorActivity. injectMembers draws a
 * PhotoRepository from the stored provider and hands it to the static injectPhotoRepository, which
 * writes the field directly.
 */
package com.a42r.pevplugshare.ui.quicklocation;

import com.a42r.pevplugshare.domain.repository.PhotoRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PhotoGalleryEditorActivity_MembersInjector implements MembersInjector<PhotoGalleryEditorActivity> {
  private final Provider<PhotoRepository> photoRepositoryProvider;

  public PhotoGalleryEditorActivity_MembersInjector(
      Provider<PhotoRepository> photoRepositoryProvider) {
    this.photoRepositoryProvider = photoRepositoryProvider;
  }

  public static MembersInjector<PhotoGalleryEditorActivity> create(
      Provider<PhotoRepository> photoRepositoryProvider) {
    return new PhotoGalleryEditorActivity_MembersInjector(photoRepositoryProvider);
  }

  @Override
  public void injectMembers(PhotoGalleryEditorActivity instance) {
    // The provider is queried on every injection, so a second injectMembers call reassigns the
    // field with whatever the provider then returns.
    injectPhotoRepository(instance, photoRepositoryProvider.get());
  }

  public static void injectPhotoRepository(PhotoGalleryEditorActivity instance,
      PhotoRepository photoRepository) {
    instance.photoRepository = photoRepository;
  }
}
