/*
 * Fills the serverApiClient field of an already created GroupDetailActivity: injectMembers fetches
 * a ServerApiClient from the held provider and hands it to the static injectServerApiClient, which
 * performs the assignment.
 */
package com.a42r.pevplugshare.ui.groups;

import com.a42r.pevplugshare.data.remote.ServerApiClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GroupDetailActivity_MembersInjector implements MembersInjector<GroupDetailActivity> {
  private final Provider<ServerApiClient> serverApiClientProvider;

  public GroupDetailActivity_MembersInjector(
      Provider<ServerApiClient> serverApiClientProvider) {
    this.serverApiClientProvider = serverApiClientProvider;
  }

  public static MembersInjector<GroupDetailActivity> create(
      Provider<ServerApiClient> serverApiClientProvider) {
    return new GroupDetailActivity_MembersInjector(serverApiClientProvider);
  }

  @Override
  public void injectMembers(GroupDetailActivity instance) {
    injectServerApiClient(instance, serverApiClientProvider.get());
  }

  /**
   * Assigns the field directly, so the field cannot be private and must stay visible to this
   * package. The value passed, null included, overwrites whatever the activity held before.
   */
  public static void injectServerApiClient(GroupDetailActivity instance,
      ServerApiClient serverApiClient) {
    instance.serverApiClient = serverApiClient;
  }
}
