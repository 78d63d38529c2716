/*
 * Supplies a ServerApiClient. get takes a TokenManager from its provider and hands it to
 * NetworkModule.INSTANCE.provideServerApiClient. The client is an input to both the
 * ServerAuthRepository and ServerSyncRepository factories.
 */
package com.a42r.pevplugshare.di;

import com.a42r.pevplugshare.data.remote.ServerApiClient;
import com.a42r.pevplugshare.data.remote.TokenManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies ServerApiClient through NetworkModule.INSTANCE.provideServerApiClient.
 */
public final class NetworkModule_ProvideServerApiClientFactory implements Factory<ServerApiClient> {
  private final Provider<TokenManager> tokenManagerProvider;

  public NetworkModule_ProvideServerApiClientFactory(Provider<TokenManager> tokenManagerProvider) {
    this.tokenManagerProvider = tokenManagerProvider;
  }

  @Override
  public ServerApiClient get() {
    // The token manager provider and the module are asked again on every call, and no client is
    // kept here.
    return provideServerApiClient(tokenManagerProvider.get());
  }

  public static NetworkModule_ProvideServerApiClientFactory create(Provider<TokenManager> tokenManagerProvider) {
    return new NetworkModule_ProvideServerApiClientFactory(tokenManagerProvider);
  }

  public static ServerApiClient provideServerApiClient(TokenManager tokenManager) {
    // checkNotNullFromProvides makes a null client from the module throw NullPointerException.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideServerApiClient(tokenManager));
  }
}
