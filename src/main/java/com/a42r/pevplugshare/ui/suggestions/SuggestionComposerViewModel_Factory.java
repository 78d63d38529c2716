/*
 * Builds SuggestionComposerViewModel instances, each given a ServerApiClient taken from the
 * provider stored when this factory was constructed.
 */
package com.a42r.pevplugshare.ui.suggestions;

import com.a42r.pevplugshare.data.remote.ServerApiClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SuggestionComposerViewModel_Factory implements Factory<SuggestionComposerViewModel> {
  private final Provider<ServerApiClient> serverApiClientProvider;

  public SuggestionComposerViewModel_Factory(Provider<ServerApiClient> serverApiClientProvider) {
    this.serverApiClientProvider = serverApiClientProvider;
  }

  /**
   * Every call asks the provider again and constructs a new view model; the static newInstance
   * lets callers skip the provider and pass a client directly.
   */
  @Override
  public SuggestionComposerViewModel get() {
    return newInstance(serverApiClientProvider.get());
  }

  public static SuggestionComposerViewModel_Factory create(
      Provider<ServerApiClient> serverApiClientProvider) {
    return new SuggestionComposerViewModel_Factory(serverApiClientProvider);
  }

  public static SuggestionComposerViewModel newInstance(ServerApiClient serverApiClient) {
    return new SuggestionComposerViewModel(serverApiClient);
  }
}
