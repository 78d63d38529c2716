/*
 * Supplies a SavedForLaterDao. get takes a database from its provider and hands it to
 * DatabaseModule.INSTANCE.provideSavedForLaterDao. The DAO is what the SavedForLaterRepository
 * factory consumes.
 */
package com.a42r.pevplugshare.di;

import com.a42r.pevplugshare.data.db.PEVPlugShareDatabase;
import com.a42r.pevplugshare.data.db.dao.SavedForLaterDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies SavedForLaterDao through DatabaseModule.INSTANCE.provideSavedForLaterDao.
 */
public final class DatabaseModule_ProvideSavedForLaterDaoFactory implements Factory<SavedForLaterDao> {
  private final Provider<PEVPlugShareDatabase> databaseProvider;

  public DatabaseModule_ProvideSavedForLaterDaoFactory(Provider<PEVPlugShareDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public SavedForLaterDao get() {
    // Nothing is memoised, so each call asks the database provider and then the module.
    return provideSavedForLaterDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvideSavedForLaterDaoFactory create(Provider<PEVPlugShareDatabase> databaseProvider) {
    return new DatabaseModule_ProvideSavedForLaterDaoFactory(databaseProvider);
  }

  public static SavedForLaterDao provideSavedForLaterDao(PEVPlugShareDatabase database) {
    // Callable directly with a database in hand. checkNotNullFromProvides throws
    // NullPointerException if the module gives back null.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideSavedForLaterDao(database));
  }
}
