/*
 * Sets two fields, tokenManager and savedForLaterRepository, on an existing QuickLocationActivity.
 * injectMembers resolves each provider in turn and routes each value through its own static
 * setter, which assigns the field directly. Either setter can also be called alone to inject one
 * field with a chosen value.
 */
package com.a42r.pevplugshare.ui.quicklocation;

import com.a42r.pevplugshare.data.remote.TokenManager;
import com.a42r.pevplugshare.domain.repository.SavedForLaterRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QuickLocationActivity_MembersInjector implements MembersInjector<QuickLocationActivity> {
  private final Provider<TokenManager> tokenManagerProvider;

  private final Provider<SavedForLaterRepository> savedForLaterRepositoryProvider;

  public QuickLocationActivity_MembersInjector(Provider<TokenManager> tokenManagerProvider,
      Provider<SavedForLaterRepository> savedForLaterRepositoryProvider) {
    this.tokenManagerProvider = tokenManagerProvider;
    this.savedForLaterRepositoryProvider = savedForLaterRepositoryProvider;
  }

  public static MembersInjector<QuickLocationActivity> create(
      Provider<TokenManager> tokenManagerProvider,
      Provider<SavedForLaterRepository> savedForLaterRepositoryProvider) {
    return new QuickLocationActivity_MembersInjector(tokenManagerProvider, savedForLaterRepositoryProvider);
  }

  @Override
  public void injectMembers(QuickLocationActivity instance) {
    // tokenManager is resolved and assigned before the repository provider is queried. If that
    // second provider throws, the activity is left with only tokenManager set.
    injectTokenManager(instance, tokenManagerProvider.get());
    injectSavedForLaterRepository(instance, savedForLaterRepositoryProvider.get());
  }

  public static void injectTokenManager(QuickLocationActivity instance,
      TokenManager tokenManager) {
    instance.tokenManager = tokenManager;
  }

  /**
   * Assigns without checking for null, so a null argument leaves the field null.
   */
  public static void injectSavedForLaterRepository(QuickLocationActivity instance,
      SavedForLaterRepository savedForLaterRepository) {
    instance.savedForLaterRepository = savedForLaterRepository;
  }
}
