/*
 * Builds GroupsViewModel instances for Dagger: each get() asks the held provider for a
 * ServerApiClient and passes it to newInstance, so every call constructs a new view model.
 */
package com.a42r.pevplugshare.ui.groups;

import com.a42r.pevplugshare.data.remote.ServerApiClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GroupsViewModel_Factory implements Factory<GroupsViewModel> {
  private final Provider<ServerApiClient> serverApiClientProvider;

  public GroupsViewModel_Factory(Provider<ServerApiClient> serverApiClientProvider) {
    this.serverApiClientProvider = serverApiClientProvider;
  }

  @Override
  public GroupsViewModel get() {
    return newInstance(serverApiClientProvider.get());
  }

  public static GroupsViewModel_Factory create(
      Provider<ServerApiClient> serverApiClientProvider) {
    return new GroupsViewModel_Factory(serverApiClientProvider);
  }

  /**
   * Static, so a caller that already holds a ServerApiClient can build the view model without
   * going through a provider.
   */
  public static GroupsViewModel newInstance(ServerApiClient serverApiClient) {
    return new GroupsViewModel(serverApiClient);
  }
}
