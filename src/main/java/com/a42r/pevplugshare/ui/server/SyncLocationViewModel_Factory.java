/*
 * Builds SyncLocationViewModel objects for Dagger from two database DAOs and a server sync
 * repository. The constructor keeps three Providers. Each get() asks them for values in the order
 * location DAO, sync repository, photo DAO, then calls newInstance, which runs the view model
 * constructor.
 */
package com.a42r.pevplugshare.ui.server;

import com.a42r.pevplugshare.data.db.dao.LocationDao;
import com.a42r.pevplugshare.data.db.dao.PhotoDao;
import com.a42r.pevplugshare.data.repository.ServerSyncRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SyncLocationViewModel_Factory implements Factory<SyncLocationViewModel> {
  /**
   * Providers are held instead of values, so the DAOs and the repository are obtained only when
   * get() runs.
   */
  private final Provider<LocationDao> locationDaoProvider;

  private final Provider<ServerSyncRepository> serverSyncRepositoryProvider;

  private final Provider<PhotoDao> photoDaoProvider;

  public SyncLocationViewModel_Factory(Provider<LocationDao> locationDaoProvider,
      Provider<ServerSyncRepository> serverSyncRepositoryProvider,
      Provider<PhotoDao> photoDaoProvider) {
    this.locationDaoProvider = locationDaoProvider;
    this.serverSyncRepositoryProvider = serverSyncRepositoryProvider;
    this.photoDaoProvider = photoDaoProvider;
  }

  @Override
  public SyncLocationViewModel get() {
    // The argument order mirrors newInstance. The three types differ, so a reordering is caught at
    // compile time.
    return newInstance(locationDaoProvider.get(), serverSyncRepositoryProvider.get(), photoDaoProvider.get());
  }

  public static SyncLocationViewModel_Factory create(Provider<LocationDao> locationDaoProvider,
      Provider<ServerSyncRepository> serverSyncRepositoryProvider,
      Provider<PhotoDao> photoDaoProvider) {
    return new SyncLocationViewModel_Factory(locationDaoProvider, serverSyncRepositoryProvider, photoDaoProvider);
  }

  /**
   * Lets a caller that already holds the three objects build the view model without going through
   * the Providers.
   */
  public static SyncLocationViewModel newInstance(LocationDao locationDao,
      ServerSyncRepository serverSyncRepository, PhotoDao photoDao) {
    return new SyncLocationViewModel(locationDao, serverSyncRepository, photoDao);
  }
}
