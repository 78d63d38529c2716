/*
 * Dagger factory for ServerSyncRepository, which receives the server API client together with the
 * location and photo DAOs. The three providers are stored by the constructor and resolved in that
 * order each time get runs, and newInstance is the direct constructor path for callers that hold
 * ready instances.
 */
package com.a42r.pevplugshare.data.repository;

import com.a42r.pevplugshare.data.db.dao.LocationDao;
import com.a42r.pevplugshare.data.db.dao.PhotoDao;
import com.a42r.pevplugshare.data.remote.ServerApiClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ServerSyncRepository_Factory implements Factory<ServerSyncRepository> {
  private final Provider<ServerApiClient> serverApiClientProvider;

  private final Provider<LocationDao> locationDaoProvider;

  private final Provider<PhotoDao> photoDaoProvider;

  public ServerSyncRepository_Factory(Provider<ServerApiClient> serverApiClientProvider,
      Provider<LocationDao> locationDaoProvider, Provider<PhotoDao> photoDaoProvider) {
    this.serverApiClientProvider = serverApiClientProvider;
    this.locationDaoProvider = locationDaoProvider;
    this.photoDaoProvider = photoDaoProvider;
  }

  @Override
  public ServerSyncRepository get() {
    // Each call to get constructs a new ServerSyncRepository, and the factory caches nothing.
    return newInstance(serverApiClientProvider.get(), locationDaoProvider.get(), photoDaoProvider.get());
  }

  public static ServerSyncRepository_Factory create(
      Provider<ServerApiClient> serverApiClientProvider, Provider<LocationDao> locationDaoProvider,
      Provider<PhotoDao> photoDaoProvider) {
    return new ServerSyncRepository_Factory(serverApiClientProvider, locationDaoProvider, photoDaoProvider);
  }

  public static ServerSyncRepository newInstance(ServerApiClient serverApiClient,
      LocationDao locationDao, PhotoDao photoDao) {
    // The argument order must match the ServerSyncRepository constructor: API client, then
    // location DAO, then photo DAO.
    return new ServerSyncRepository(serverApiClient, locationDao, photoDao);
  }
}
