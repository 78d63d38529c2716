/*
 * Builds GroupDetailViewModel instances for Dagger: each get() asks the held provider for a
 * ServerApiClient and passes it to newInstance, so every call constructs a fresh view model.
 */
package com.a42r.pevplugshare.ui.groups;

import com.a42r.pevplugshare.data.remote.ServerApiClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GroupDetailViewModel_Factory implements Factory<GroupDetailViewModel> {
  private final Provider<ServerApiClient> serverApiClientProvider;

  public GroupDetailViewModel_Factory(Provider<ServerApiClient> serverApiClientProvider) {
    this.serverApiClientProvider = serverApiClientProvider;
  }

  @Override
  public GroupDetailViewModel get() {
    return newInstance(serverApiClientProvider.get());
  }

  public static GroupDetailViewModel_Factory create(
      Provider<ServerApiClient> serverApiClientProvider) {
    return new GroupDetailViewModel_Factory(serverApiClientProvider);
  }

  /**
   * Static, so a caller that already holds a ServerApiClient can build the view model without
   * going through a provider.
   */
  public static GroupDetailViewModel newInstance(ServerApiClient serverApiClient) {
    return new GroupDetailViewModel(serverApiClient);
  }
}
