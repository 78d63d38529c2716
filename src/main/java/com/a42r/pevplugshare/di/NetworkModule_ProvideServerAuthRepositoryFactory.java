/*
 * Supplies a ServerAuthRepository. get takes a ServerApiClient and a TokenManager from their
 * providers and passes them to NetworkModule.INSTANCE.provideServerAuthRepository. The
 * ServerApiClient is itself built from a TokenManager, so this repository depends on that type
 * both directly and through the client.
 */
package com.a42r.pevplugshare.di;

import com.a42r.pevplugshare.data.remote.ServerApiClient;
import com.a42r.pevplugshare.data.remote.TokenManager;
import com.a42r.pevplugshare.data.repository.ServerAuthRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies ServerAuthRepository through NetworkModule.INSTANCE.provideServerAuthRepository.
 */
public final class NetworkModule_ProvideServerAuthRepositoryFactory implements Factory<ServerAuthRepository> {
  private final Provider<ServerApiClient> serverApiClientProvider;

  private final Provider<TokenManager> tokenManagerProvider;

  public NetworkModule_ProvideServerAuthRepositoryFactory(Provider<ServerApiClient> serverApiClientProvider, Provider<TokenManager> tokenManagerProvider) {
    this.serverApiClientProvider = serverApiClientProvider;
    this.tokenManagerProvider = tokenManagerProvider;
  }

  @Override
  public ServerAuthRepository get() {
    // The client is requested before the token manager, because of left-to-right argument
    // evaluation. Both requests repeat on each call, and nothing is cached.
    return provideServerAuthRepository(serverApiClientProvider.get(), tokenManagerProvider.get());
  }

  public static NetworkModule_ProvideServerAuthRepositoryFactory create(Provider<ServerApiClient> serverApiClientProvider, Provider<TokenManager> tokenManagerProvider) {
    return new NetworkModule_ProvideServerAuthRepositoryFactory(serverApiClientProvider, tokenManagerProvider);
  }

  public static ServerAuthRepository provideServerAuthRepository(ServerApiClient serverApiClient, TokenManager tokenManager) {
    // Static, so code holding both dependencies can call the module without providers. A null
    // result throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideServerAuthRepository(serverApiClient, tokenManager));
  }
}
