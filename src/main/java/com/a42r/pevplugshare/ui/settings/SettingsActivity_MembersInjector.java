/*
 * Fills the TokenManager field of a SettingsActivity: injectMembers pulls a value from the
 * provider held since construction, then passes it to the static setter, which assigns the field
 * directly.
 */
package com.a42r.pevplugshare.ui.settings;

import com.a42r.pevplugshare.data.remote.TokenManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsActivity_MembersInjector implements MembersInjector<SettingsActivity> {
  private final Provider<TokenManager> tokenManagerProvider;

  public SettingsActivity_MembersInjector(Provider<TokenManager> tokenManagerProvider) {
    this.tokenManagerProvider = tokenManagerProvider;
  }

  public static MembersInjector<SettingsActivity> create(Provider<TokenManager> tokenManagerProvider) {
    return new SettingsActivity_MembersInjector(tokenManagerProvider);
  }

  @Override
  public void injectMembers(SettingsActivity instance) {
    injectTokenManager(instance, tokenManagerProvider.get());
  }

  /**
   * Assigns the field without a setter, so tokenManager must stay visible to this package for this
   * to compile.
   */
  public static void injectTokenManager(SettingsActivity instance, TokenManager tokenManager) {
    instance.tokenManager = tokenManager;
  }
}
