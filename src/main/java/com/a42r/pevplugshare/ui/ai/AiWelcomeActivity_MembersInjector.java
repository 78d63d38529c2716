/*
 * Sets the TokenManager field of an existing AiWelcomeActivity: injectMembers resolves the stored
 * provider and passes the result to the static injectTokenManager, which assigns the field
 * directly.
 */
package com.a42r.pevplugshare.ui.ai;

import com.a42r.pevplugshare.data.remote.TokenManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AiWelcomeActivity_MembersInjector implements MembersInjector<AiWelcomeActivity> {
  private final Provider<TokenManager> tokenManagerProvider;

  public AiWelcomeActivity_MembersInjector(Provider<TokenManager> tokenManagerProvider) {
    this.tokenManagerProvider = tokenManagerProvider;
  }

  public static MembersInjector<AiWelcomeActivity> create(
      Provider<TokenManager> tokenManagerProvider) {
    return new AiWelcomeActivity_MembersInjector(tokenManagerProvider);
  }

  @Override
  public void injectMembers(AiWelcomeActivity instance) {
    // The provider is resolved on each call, so injecting the same activity twice may store a
    // different TokenManager unless that provider is scoped.
    injectTokenManager(instance, tokenManagerProvider.get());
  }

  public static void injectTokenManager(AiWelcomeActivity instance, TokenManager tokenManager) {
    instance.tokenManager = tokenManager;
  }
}
