/*
 * Dagger factory for ServerAuthRepository, which combines a ServerApiClient and a TokenManager.
 * Both are held as providers and resolved on each get, then passed through newInstance to the
 * constructor, with the client first and the token manager second.
 */
package com.a42r.pevplugshare.data.repository;

import com.a42r.pevplugshare.data.remote.ServerApiClient;
import com.a42r.pevplugshare.data.remote.TokenManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ServerAuthRepository_Factory implements Factory<ServerAuthRepository> {
  private final Provider<ServerApiClient> serverApiClientProvider;

  /**
   * TokenManager is also a dependency of SessionRefreshWorker and OsmandLocationSyncService here,
   * and whether they share one object depends on how its binding is scoped.
   */
  private final Provider<TokenManager> tokenManagerProvider;

  public ServerAuthRepository_Factory(Provider<ServerApiClient> serverApiClientProvider,
      Provider<TokenManager> tokenManagerProvider) {
    this.serverApiClientProvider = serverApiClientProvider;
    this.tokenManagerProvider = tokenManagerProvider;
  }

  @Override
  public ServerAuthRepository get() {
    return newInstance(serverApiClientProvider.get(), tokenManagerProvider.get());
  }

  public static ServerAuthRepository_Factory create(
      Provider<ServerApiClient> serverApiClientProvider,
      Provider<TokenManager> tokenManagerProvider) {
    return new ServerAuthRepository_Factory(serverApiClientProvider, tokenManagerProvider);
  }

  public static ServerAuthRepository newInstance(ServerApiClient serverApiClient,
      TokenManager tokenManager) {
    return new ServerAuthRepository(serverApiClient, tokenManager);
  }
}
