/*
 * Builds IncomingSuggestionsViewModel instances, each given a ServerApiClient taken from the
 * provider stored when this factory was constructed.
 */
package com.a42r.pevplugshare.ui.suggestions;

import com.a42r.pevplugshare.data.remote.ServerApiClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IncomingSuggestionsViewModel_Factory implements Factory<IncomingSuggestionsViewModel> {
  private final Provider<ServerApiClient> serverApiClientProvider;

  public IncomingSuggestionsViewModel_Factory(Provider<ServerApiClient> serverApiClientProvider) {
    this.serverApiClientProvider = serverApiClientProvider;
  }

  /**
   * Every call asks the provider again and constructs a new view model; the static newInstance
   * lets callers skip the provider and pass a client directly.
   */
  @Override
  public IncomingSuggestionsViewModel get() {
    return newInstance(serverApiClientProvider.get());
  }

  public static IncomingSuggestionsViewModel_Factory create(
      Provider<ServerApiClient> serverApiClientProvider) {
    return new IncomingSuggestionsViewModel_Factory(serverApiClientProvider);
  }

  public static IncomingSuggestionsViewModel newInstance(ServerApiClient serverApiClient) {
    return new IncomingSuggestionsViewModel(serverApiClient);
  }
}
