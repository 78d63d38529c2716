/*
 * Dagger factory for OsmandLocationSyncService. It keeps providers for an OsmandApiClient, a
 * TokenManager and a LocationRepository, and resolves all three only when get is called. create
 * wraps the providers into a factory, and newInstance passes ready objects straight to the service
 * constructor in the order API client, token manager, local repository.
 */
package com.a42r.pevplugshare.data.repository;

import com.a42r.pevplugshare.data.remote.OsmandApiClient;
import com.a42r.pevplugshare.data.remote.TokenManager;
import com.a42r.pevplugshare.domain.repository.LocationRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OsmandLocationSyncService_Factory implements Factory<OsmandLocationSyncService> {
  private final Provider<OsmandApiClient> apiClientProvider;

  private final Provider<TokenManager> tokenManagerProvider;

  /**
   * Typed as the LocationRepository interface, so whichever implementation the graph binds is
   * passed as the service's localRepository argument.
   */
  private final Provider<LocationRepository> localRepositoryProvider;

  public OsmandLocationSyncService_Factory(Provider<OsmandApiClient> apiClientProvider,
      Provider<TokenManager> tokenManagerProvider,
      Provider<LocationRepository> localRepositoryProvider) {
    this.apiClientProvider = apiClientProvider;
    this.tokenManagerProvider = tokenManagerProvider;
    this.localRepositoryProvider = localRepositoryProvider;
  }

  @Override
  public OsmandLocationSyncService get() {
    // Resolves the providers in constructor order and builds a new service on each call.
    return newInstance(apiClientProvider.get(), tokenManagerProvider.get(), localRepositoryProvider.get());
  }

  public static OsmandLocationSyncService_Factory create(
      Provider<OsmandApiClient> apiClientProvider, Provider<TokenManager> tokenManagerProvider,
      Provider<LocationRepository> localRepositoryProvider) {
    return new OsmandLocationSyncService_Factory(apiClientProvider, tokenManagerProvider, localRepositoryProvider);
  }

  public static OsmandLocationSyncService newInstance(OsmandApiClient apiClient,
      TokenManager tokenManager, LocationRepository localRepository) {
    return new OsmandLocationSyncService(apiClient, tokenManager, localRepository);
  }
}
