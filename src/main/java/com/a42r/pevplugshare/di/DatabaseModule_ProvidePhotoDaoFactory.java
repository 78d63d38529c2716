/*
 * Supplies a PhotoDao. get takes a database from its provider and passes it to
 * DatabaseModule.INSTANCE.providePhotoDao. The DAO feeds both the ServerSyncRepository and
 * PhotoRepository factories.
 */
package com.a42r.pevplugshare.di;

import com.a42r.pevplugshare.data.db.PEVPlugShareDatabase;
import com.a42r.pevplugshare.data.db.dao.PhotoDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies PhotoDao through DatabaseModule.INSTANCE.providePhotoDao.
 */
public final class DatabaseModule_ProvidePhotoDaoFactory implements Factory<PhotoDao> {
  private final Provider<PEVPlugShareDatabase> databaseProvider;

  public DatabaseModule_ProvidePhotoDaoFactory(Provider<PEVPlugShareDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public PhotoDao get() {
    // Every call asks the provider for a database and the module for a DAO, with no result kept
    // here.
    return providePhotoDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvidePhotoDaoFactory create(Provider<PEVPlugShareDatabase> databaseProvider) {
    return new DatabaseModule_ProvidePhotoDaoFactory(databaseProvider);
  }

  public static PhotoDao providePhotoDao(PEVPlugShareDatabase database) {
    // The module's result is checked, so a null return throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.providePhotoDao(database));
  }
}
