/*
 * Builds an AuthRepository from four dependencies: an OsmandApiClient, a TokenManager, a Context
 * and a CookieManager. The constructor and create only store the providers. Nothing is fetched
 * until get runs, which draws one value from each provider and passes all four to
 * NetworkModule.INSTANCE.provideAuthRepository. The same TokenManager and CookieManager types also
 * feed the OsmandApiClient factory, so both sit in this repository's dependency chain twice over.
 */
package com.a42r.pevplugshare.di;

import android.content.Context;

import com.a42r.pevplugshare.data.remote.CookieManager;
import com.a42r.pevplugshare.data.remote.OsmandApiClient;
import com.a42r.pevplugshare.data.remote.TokenManager;
import com.a42r.pevplugshare.domain.repository.AuthRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies AuthRepository through NetworkModule.INSTANCE.provideAuthRepository.
 */
public final class NetworkModule_ProvideAuthRepositoryFactory implements Factory<AuthRepository> {
  private final Provider<OsmandApiClient> apiClientProvider;

  private final Provider<TokenManager> tokenManagerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<CookieManager> cookieManagerProvider;

  public NetworkModule_ProvideAuthRepositoryFactory(Provider<OsmandApiClient> apiClientProvider, Provider<TokenManager> tokenManagerProvider, Provider<Context> contextProvider, Provider<CookieManager> cookieManagerProvider) {
    this.apiClientProvider = apiClientProvider;
    this.tokenManagerProvider = tokenManagerProvider;
    this.contextProvider = contextProvider;
    this.cookieManagerProvider = cookieManagerProvider;
  }

  @Override
  public AuthRepository get() {
    // Java evaluates arguments left to right. The providers are therefore asked in the order API
    // client, token manager, context, cookie manager on each call, and nothing fetched is kept.
    return provideAuthRepository(apiClientProvider.get(), tokenManagerProvider.get(), contextProvider.get(), cookieManagerProvider.get());
  }

  public static NetworkModule_ProvideAuthRepositoryFactory create(Provider<OsmandApiClient> apiClientProvider, Provider<TokenManager> tokenManagerProvider, Provider<Context> contextProvider, Provider<CookieManager> cookieManagerProvider) {
    return new NetworkModule_ProvideAuthRepositoryFactory(apiClientProvider, tokenManagerProvider, contextProvider, cookieManagerProvider);
  }

  public static AuthRepository provideAuthRepository(OsmandApiClient apiClient, TokenManager tokenManager, Context context, CookieManager cookieManager) {
    // A null repository from the module is turned into a NullPointerException before it reaches
    // the caller.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideAuthRepository(apiClient, tokenManager, context, cookieManager));
  }
}
