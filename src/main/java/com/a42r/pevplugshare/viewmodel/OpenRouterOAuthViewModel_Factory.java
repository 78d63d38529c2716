/*
 * Builds OpenRouterOAuthViewModel instances for Dagger. Three stored Providers supply the
 * Application, the OpenRouterOAuthService and the TokenManager. get() resolves all three in that
 * order and passes them to the static newInstance, which calls the constructor with the same
 * argument order.
 */
package com.a42r.pevplugshare.viewmodel;

import android.app.Application;

import com.a42r.pevplugshare.data.remote.TokenManager;
import com.a42r.pevplugshare.service.OpenRouterOAuthService;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class OpenRouterOAuthViewModel_Factory implements Factory<OpenRouterOAuthViewModel> {
  // Each dependency is held as a Provider, so nothing is resolved until get() runs.
  private final Provider<Application> applicationProvider;

  private final Provider<OpenRouterOAuthService> oauthServiceProvider;

  private final Provider<TokenManager> tokenManagerProvider;

  public OpenRouterOAuthViewModel_Factory(Provider<Application> applicationProvider,
      Provider<OpenRouterOAuthService> oauthServiceProvider,
      Provider<TokenManager> tokenManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.oauthServiceProvider = oauthServiceProvider;
    this.tokenManagerProvider = tokenManagerProvider;
  }

  @Override
  public OpenRouterOAuthViewModel get() {
    // Creates a new view model per call. If any Provider throws, no view model is built and the
    // exception propagates to the caller.
    return newInstance(applicationProvider.get(), oauthServiceProvider.get(), tokenManagerProvider.get());
  }

  public static OpenRouterOAuthViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<OpenRouterOAuthService> oauthServiceProvider,
      Provider<TokenManager> tokenManagerProvider) {
    return new OpenRouterOAuthViewModel_Factory(applicationProvider, oauthServiceProvider, tokenManagerProvider);
  }

  // Constructs the view model from already-resolved dependencies; the argument order must match
  // the constructor's signature.
  public static OpenRouterOAuthViewModel newInstance(Application application,
      OpenRouterOAuthService oauthService, TokenManager tokenManager) {
    return new OpenRouterOAuthViewModel(application, oauthService, tokenManager);
  }
}
