/*
 * Supplies a ServerSyncRepository. get takes a ServerApiClient, a LocationDao and a PhotoDao from
 * their providers and hands all three to NetworkModule.INSTANCE.provideServerSyncRepository. The
 * repository thus sits where the remote client and the two local DAOs meet, and both DAOs trace
 * back to the database factory.
 */
package com.a42r.pevplugshare.di;

import com.a42r.pevplugshare.data.db.dao.LocationDao;
import com.a42r.pevplugshare.data.db.dao.PhotoDao;
import com.a42r.pevplugshare.data.remote.ServerApiClient;
import com.a42r.pevplugshare.data.repository.ServerSyncRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies ServerSyncRepository through NetworkModule.INSTANCE.provideServerSyncRepository.
 */
public final class NetworkModule_ProvideServerSyncRepositoryFactory implements Factory<ServerSyncRepository> {
  private final Provider<ServerApiClient> serverApiClientProvider;

  private final Provider<LocationDao> locationDaoProvider;

  private final Provider<PhotoDao> photoDaoProvider;

  public NetworkModule_ProvideServerSyncRepositoryFactory(Provider<ServerApiClient> serverApiClientProvider, Provider<LocationDao> locationDaoProvider, Provider<PhotoDao> photoDaoProvider) {
    this.serverApiClientProvider = serverApiClientProvider;
    this.locationDaoProvider = locationDaoProvider;
    this.photoDaoProvider = photoDaoProvider;
  }

  @Override
  public ServerSyncRepository get() {
    // Providers are asked in argument order, client then location DAO then photo DAO, on every
    // call. This factory keeps none of the results.
    return provideServerSyncRepository(serverApiClientProvider.get(), locationDaoProvider.get(), photoDaoProvider.get());
  }

  public static NetworkModule_ProvideServerSyncRepositoryFactory create(Provider<ServerApiClient> serverApiClientProvider, Provider<LocationDao> locationDaoProvider, Provider<PhotoDao> photoDaoProvider) {
    return new NetworkModule_ProvideServerSyncRepositoryFactory(serverApiClientProvider, locationDaoProvider, photoDaoProvider);
  }

  public static ServerSyncRepository provideServerSyncRepository(ServerApiClient serverApiClient, LocationDao locationDao, PhotoDao photoDao) {
    // If the module returns null, this throws NullPointerException instead of handing it on.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideServerSyncRepository(serverApiClient, locationDao, photoDao));
  }
}
