/*
 * Sets the PhotoRepository field of an existing ImageEditorActivity: injectMembers resolves the
 * stored provider and passes the value to the static injectPhotoRepository, which assigns the
 * field directly.
 */
package com.a42r.pevplugshare.ui.edit;

import com.a42r.pevplugshare.domain.repository.PhotoRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ImageEditorActivity_MembersInjector implements MembersInjector<ImageEditorActivity> {
  private final Provider<PhotoRepository> photoRepositoryProvider;

  public ImageEditorActivity_MembersInjector(Provider<PhotoRepository> photoRepositoryProvider) {
    this.photoRepositoryProvider = photoRepositoryProvider;
  }

  public static MembersInjector<ImageEditorActivity> create(
      Provider<PhotoRepository> photoRepositoryProvider) {
    return new ImageEditorActivity_MembersInjector(photoRepositoryProvider);
  }

  @Override
  public void injectMembers(ImageEditorActivity instance) {
    // The provider is resolved on every call, so a repeat injection may replace the field with
    // another repository unless that provider is scoped.
    injectPhotoRepository(instance, photoRepositoryProvider.get());
  }

  public static void injectPhotoRepository(ImageEditorActivity instance,
      PhotoRepository photoRepository) {
    instance.photoRepository = photoRepository;
  }
}
