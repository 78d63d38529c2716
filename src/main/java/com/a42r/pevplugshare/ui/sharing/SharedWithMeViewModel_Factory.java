/*
 * Builds SharedWithMeViewModel instances, each given a ServerApiClient taken from the provider
 * stored when this factory was constructed.
 */
package com.a42r.pevplugshare.ui.sharing;

import com.a42r.pevplugshare.data.remote.ServerApiClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SharedWithMeViewModel_Factory implements Factory<SharedWithMeViewModel> {
  private final Provider<ServerApiClient> serverApiClientProvider;

  public SharedWithMeViewModel_Factory(Provider<ServerApiClient> serverApiClientProvider) {
    this.serverApiClientProvider = serverApiClientProvider;
  }

  /**
   * Every call asks the provider again and constructs a new view model; the static newInstance
   * lets callers pass a client directly.
   */
  @Override
  public SharedWithMeViewModel get() {
    return newInstance(serverApiClientProvider.get());
  }

  public static SharedWithMeViewModel_Factory create(
      Provider<ServerApiClient> serverApiClientProvider) {
    return new SharedWithMeViewModel_Factory(serverApiClientProvider);
  }

  public static SharedWithMeViewModel newInstance(ServerApiClient serverApiClient) {
    return new SharedWithMeViewModel(serverApiClient);
  }
}
