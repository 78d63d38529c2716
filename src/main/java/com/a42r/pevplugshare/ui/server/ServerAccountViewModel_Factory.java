/*
 * Builds ServerAccountViewModel objects for Dagger. The constructor keeps two Providers. get()
 * asks each Provider for a value and hands both to newInstance, which calls the view model
 * constructor. create wraps the Providers in a new factory.
 */
package com.a42r.pevplugshare.ui.server;

import com.a42r.pevplugshare.data.remote.TokenManager;
import com.a42r.pevplugshare.data.repository.ServerAuthRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ServerAccountViewModel_Factory implements Factory<ServerAccountViewModel> {
  private final Provider<ServerAuthRepository> serverAuthRepositoryProvider;

  private final Provider<TokenManager> tokenManagerProvider;

  public ServerAccountViewModel_Factory(
      Provider<ServerAuthRepository> serverAuthRepositoryProvider,
      Provider<TokenManager> tokenManagerProvider) {
    this.serverAuthRepositoryProvider = serverAuthRepositoryProvider;
    this.tokenManagerProvider = tokenManagerProvider;
  }

  @Override
  public ServerAccountViewModel get() {
    // The repository is fetched before the token manager. This order matches the newInstance
    // parameters.
    return newInstance(serverAuthRepositoryProvider.get(), tokenManagerProvider.get());
  }

  public static ServerAccountViewModel_Factory create(
      Provider<ServerAuthRepository> serverAuthRepositoryProvider,
      Provider<TokenManager> tokenManagerProvider) {
    return new ServerAccountViewModel_Factory(serverAuthRepositoryProvider, tokenManagerProvider);
  }

  /**
   * Bypasses the Providers, so a caller holding both dependencies can build the view model
   * directly.
   */
  public static ServerAccountViewModel newInstance(ServerAuthRepository serverAuthRepository,
      TokenManager tokenManager) {
    return new ServerAccountViewModel(serverAuthRepository, tokenManager);
  }
}
