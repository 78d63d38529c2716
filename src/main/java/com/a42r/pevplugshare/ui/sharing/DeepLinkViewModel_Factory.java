/*
 * Builds DeepLinkViewModel instances, each given a ServerApiClient taken from the provider stored
 * at construction.
 */
package com.a42r.pevplugshare.ui.sharing;

import com.a42r.pevplugshare.data.remote.ServerApiClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeepLinkViewModel_Factory implements Factory<DeepLinkViewModel> {
  private final Provider<ServerApiClient> serverApiClientProvider;

  public DeepLinkViewModel_Factory(Provider<ServerApiClient> serverApiClientProvider) {
    this.serverApiClientProvider = serverApiClientProvider;
  }

  /**
   * Asks the provider on every call, so each call returns a new view model, while whether the
   * client is shared depends on the provider's scope.
   */
  @Override
  public DeepLinkViewModel get() {
    return newInstance(serverApiClientProvider.get());
  }

  public static DeepLinkViewModel_Factory create(
      Provider<ServerApiClient> serverApiClientProvider) {
    return new DeepLinkViewModel_Factory(serverApiClientProvider);
  }

  public static DeepLinkViewModel newInstance(ServerApiClient serverApiClient) {
    return new DeepLinkViewModel(serverApiClient);
  }
}
