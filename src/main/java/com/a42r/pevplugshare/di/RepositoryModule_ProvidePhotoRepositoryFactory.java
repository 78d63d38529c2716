/*
 * Supplies the PhotoRepository binding. get takes a PhotoDao from its provider and passes it to
 * RepositoryModule.INSTANCE.providePhotoRepository.
 */
package com.a42r.pevplugshare.di;

import com.a42r.pevplugshare.data.db.dao.PhotoDao;
import com.a42r.pevplugshare.domain.repository.PhotoRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies PhotoRepository through RepositoryModule.INSTANCE.providePhotoRepository.
 */
public final class RepositoryModule_ProvidePhotoRepositoryFactory implements Factory<PhotoRepository> {
  private final Provider<PhotoDao> photoDaoProvider;

  public RepositoryModule_ProvidePhotoRepositoryFactory(Provider<PhotoDao> photoDaoProvider) {
    this.photoDaoProvider = photoDaoProvider;
  }

  @Override
  public PhotoRepository get() {
    // The DAO provider is asked on each call, and no repository is kept here.
    return providePhotoRepository(photoDaoProvider.get());
  }

  public static RepositoryModule_ProvidePhotoRepositoryFactory create(Provider<PhotoDao> photoDaoProvider) {
    return new RepositoryModule_ProvidePhotoRepositoryFactory(photoDaoProvider);
  }

  public static PhotoRepository providePhotoRepository(PhotoDao photoDao) {
    // Static, for callers that already have a PhotoDao. A null from the module throws
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.providePhotoRepository(photoDao));
  }
}
