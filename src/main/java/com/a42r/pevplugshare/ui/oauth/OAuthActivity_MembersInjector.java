/*
 * Fills the tokenManager field of an OAuthActivity that already exists. injectMembers pulls one
 * TokenManager from the stored provider on each call and passes it to the static
 * injectTokenManager, which assigns the field directly. The field must therefore be reachable from
 * this package.
 */
package com.a42r.pevplugshare.ui.oauth;

import com.a42r.pevplugshare.data.remote.TokenManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OAuthActivity_MembersInjector implements MembersInjector<OAuthActivity> {
  private final Provider<TokenManager> tokenManagerProvider;

  public OAuthActivity_MembersInjector(Provider<TokenManager> tokenManagerProvider) {
    this.tokenManagerProvider = tokenManagerProvider;
  }

  public static MembersInjector<OAuthActivity> create(Provider<TokenManager> tokenManagerProvider) {
    return new OAuthActivity_MembersInjector(tokenManagerProvider);
  }

  @Override
  public void injectMembers(OAuthActivity instance) {
    injectTokenManager(instance, tokenManagerProvider.get());
  }

  public static void injectTokenManager(OAuthActivity instance, TokenManager tokenManager) {
    instance.tokenManager = tokenManager;
  }
}
