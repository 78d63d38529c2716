/*
 * Supplies the SavedForLaterRepository binding. get takes a SavedForLaterDao from its provider and
 * hands it to RepositoryModule.INSTANCE.provideSavedForLaterRepository. The repository therefore
 * reads through a DAO that the database factory chain supplies.
 */
package com.a42r.pevplugshare.di;

import com.a42r.pevplugshare.data.db.dao.SavedForLaterDao;
import com.a42r.pevplugshare.domain.repository.SavedForLaterRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies SavedForLaterRepository through RepositoryModule.INSTANCE.provideSavedForLaterRepository.
 */
public final class RepositoryModule_ProvideSavedForLaterRepositoryFactory implements Factory<SavedForLaterRepository> {
  private final Provider<SavedForLaterDao> savedForLaterDaoProvider;

  public RepositoryModule_ProvideSavedForLaterRepositoryFactory(Provider<SavedForLaterDao> savedForLaterDaoProvider) {
    this.savedForLaterDaoProvider = savedForLaterDaoProvider;
  }

  @Override
  public SavedForLaterRepository get() {
    // Nothing is cached, so every call asks the DAO provider and then the module.
    return provideSavedForLaterRepository(savedForLaterDaoProvider.get());
  }

  public static RepositoryModule_ProvideSavedForLaterRepositoryFactory create(Provider<SavedForLaterDao> savedForLaterDaoProvider) {
    return new RepositoryModule_ProvideSavedForLaterRepositoryFactory(savedForLaterDaoProvider);
  }

  public static SavedForLaterRepository provideSavedForLaterRepository(SavedForLaterDao savedForLaterDao) {
    // Static, so a caller holding a DAO can skip the provider. If the module returns null,
    // checkNotNullFromProvides throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideSavedForLaterRepository(savedForLaterDao));
  }
}
