/*
 * Builds FriendsViewModel instances for Dagger: each get() asks the held provider for a
 * ServerApiClient and passes it to newInstance, so every call constructs a new view model.
 */
package com.a42r.pevplugshare.ui.friends;

import com.a42r.pevplugshare.data.remote.ServerApiClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FriendsViewModel_Factory implements Factory<FriendsViewModel> {
  private final Provider<ServerApiClient> serverApiClientProvider;

  public FriendsViewModel_Factory(Provider<ServerApiClient> serverApiClientProvider) {
    this.serverApiClientProvider = serverApiClientProvider;
  }

  @Override
  public FriendsViewModel get() {
    return newInstance(serverApiClientProvider.get());
  }

  public static FriendsViewModel_Factory create(
      Provider<ServerApiClient> serverApiClientProvider) {
    return new FriendsViewModel_Factory(serverApiClientProvider);
  }

  /**
   * Static, so a caller that already holds a ServerApiClient can build the view model without
   * going through a provider.
   */
  public static FriendsViewModel newInstance(ServerApiClient serverApiClient) {
    return new FriendsViewModel(serverApiClient);
  }
}
