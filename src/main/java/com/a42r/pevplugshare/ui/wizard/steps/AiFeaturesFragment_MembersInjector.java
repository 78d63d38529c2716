/*
 * Fills the tokenManager field of an AiFeaturesFragment. injectMembers takes a TokenManager from
 * the stored Provider and hands it to the static injectTokenManager, which writes the field
 * directly.
 */
package com.a42r.pevplugshare.ui.wizard.steps;

import com.a42r.pevplugshare.data.remote.TokenManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AiFeaturesFragment_MembersInjector implements MembersInjector<AiFeaturesFragment> {
  private final Provider<TokenManager> tokenManagerProvider;

  public AiFeaturesFragment_MembersInjector(Provider<TokenManager> tokenManagerProvider) {
    this.tokenManagerProvider = tokenManagerProvider;
  }

  public static MembersInjector<AiFeaturesFragment> create(
      Provider<TokenManager> tokenManagerProvider) {
    return new AiFeaturesFragment_MembersInjector(tokenManagerProvider);
  }

  @Override
  public void injectMembers(AiFeaturesFragment instance) {
    // The Provider is asked for a value on each injection, not once at construction.
    injectTokenManager(instance, tokenManagerProvider.get());
  }

  // Writes the field directly, so tokenManager must stay visible to this package. A second call
  // overwrites any earlier value.
  public static void injectTokenManager(AiFeaturesFragment instance, TokenManager tokenManager) {
    instance.tokenManager = tokenManager;
  }
}
