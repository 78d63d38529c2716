/*
 * Supplies SavedForLaterRepositoryImpl instances to Dagger, resolving the SavedForLaterDao
 * provider on each get and passing it to the constructor through newInstance.
 */
package com.a42r.pevplugshare.data.repository;

import com.a42r.pevplugshare.data.db.dao.SavedForLaterDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SavedForLaterRepositoryImpl_Factory implements Factory<SavedForLaterRepositoryImpl> {
  private final Provider<SavedForLaterDao> savedForLaterDaoProvider;

  public SavedForLaterRepositoryImpl_Factory(
      Provider<SavedForLaterDao> savedForLaterDaoProvider) {
    this.savedForLaterDaoProvider = savedForLaterDaoProvider;
  }

  @Override
  public SavedForLaterRepositoryImpl get() {
    return newInstance(savedForLaterDaoProvider.get());
  }

  /**
   * Static entry point that only stores the provider, so no DAO is needed until get runs.
   */
  public static SavedForLaterRepositoryImpl_Factory create(
      Provider<SavedForLaterDao> savedForLaterDaoProvider) {
    return new SavedForLaterRepositoryImpl_Factory(savedForLaterDaoProvider);
  }

  public static SavedForLaterRepositoryImpl newInstance(SavedForLaterDao savedForLaterDao) {
    return new SavedForLaterRepositoryImpl(savedForLaterDao);
  }
}
