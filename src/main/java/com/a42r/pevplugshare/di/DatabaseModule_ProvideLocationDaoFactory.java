/*
 * Supplies a LocationDao. get takes a database from its provider and passes it to
 * DatabaseModule.INSTANCE.provideLocationDao. The DAO comes from whichever database that provider
 * returns on that call. It is an input to the ServerSyncRepository and LocalLocationRepository
 * factories.
 */
package com.a42r.pevplugshare.di;

import com.a42r.pevplugshare.data.db.PEVPlugShareDatabase;
import com.a42r.pevplugshare.data.db.dao.LocationDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies LocationDao through DatabaseModule.INSTANCE.provideLocationDao.
 */
public final class DatabaseModule_ProvideLocationDaoFactory implements Factory<LocationDao> {
  private final Provider<PEVPlugShareDatabase> databaseProvider;

  public DatabaseModule_ProvideLocationDaoFactory(Provider<PEVPlugShareDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public LocationDao get() {
    return provideLocationDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvideLocationDaoFactory create(Provider<PEVPlugShareDatabase> databaseProvider) {
    return new DatabaseModule_ProvideLocationDaoFactory(databaseProvider);
  }

  /**
   * Static, so a caller that already holds a database can get the DAO without a provider. If the
   * module returns null, this throws NullPointerException.
   */
  public static LocationDao provideLocationDao(PEVPlugShareDatabase database) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideLocationDao(database));
  }
}
