/*
 * Builds ShareLocationViewModel instances, each given a ServerApiClient taken from the provider
 * stored when this factory was constructed.
 */
package com.a42r.pevplugshare.ui.sharing;

import com.a42r.pevplugshare.data.remote.ServerApiClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ShareLocationViewModel_Factory implements Factory<ShareLocationViewModel> {
  private final Provider<ServerApiClient> serverApiClientProvider;

  public ShareLocationViewModel_Factory(Provider<ServerApiClient> serverApiClientProvider) {
    this.serverApiClientProvider = serverApiClientProvider;
  }

  /**
   * Every call asks the provider again and constructs a new view model; the static newInstance
   * lets callers pass a client directly.
   */
  @Override
  public ShareLocationViewModel get() {
    return newInstance(serverApiClientProvider.get());
  }

  public static ShareLocationViewModel_Factory create(
      Provider<ServerApiClient> serverApiClientProvider) {
    return new ShareLocationViewModel_Factory(serverApiClientProvider);
  }

  public static ShareLocationViewModel newInstance(ServerApiClient serverApiClient) {
    return new ShareLocationViewModel(serverApiClient);
  }
}
