/*
 * Supplies a PendingOperationDao. get reads a database from its provider and hands it to
 * DatabaseModule.INSTANCE.providePendingOperationDao. The resulting DAO is the input of the
 * PendingOperationRepository factory.
 */
package com.a42r.pevplugshare.di;

import com.a42r.pevplugshare.data.db.PEVPlugShareDatabase;
import com.a42r.pevplugshare.data.db.dao.PendingOperationDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies PendingOperationDao through DatabaseModule.INSTANCE.providePendingOperationDao.
 */
public final class DatabaseModule_ProvidePendingOperationDaoFactory implements Factory<PendingOperationDao> {
  private final Provider<PEVPlugShareDatabase> databaseProvider;

  public DatabaseModule_ProvidePendingOperationDaoFactory(Provider<PEVPlugShareDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public PendingOperationDao get() {
    // The database provider is asked again on every call, and nothing is cached in this factory.
    return providePendingOperationDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvidePendingOperationDaoFactory create(Provider<PEVPlugShareDatabase> databaseProvider) {
    return new DatabaseModule_ProvidePendingOperationDaoFactory(databaseProvider);
  }

  public static PendingOperationDao providePendingOperationDao(PEVPlugShareDatabase database) {
    // Lets code that already has a database skip the provider. A null from the module throws
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.providePendingOperationDao(database));
  }
}
