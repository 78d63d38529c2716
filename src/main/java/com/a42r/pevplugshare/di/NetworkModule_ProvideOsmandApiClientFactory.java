/*
 * Supplies the OsmandApiClient. get takes a TokenManager and a CookieManager from their providers
 * and hands both to NetworkModule.INSTANCE.provideOsmandApiClient. The client in turn feeds the
 * AuthRepository factory.
 */
package com.a42r.pevplugshare.di;

import com.a42r.pevplugshare.data.remote.CookieManager;
import com.a42r.pevplugshare.data.remote.OsmandApiClient;
import com.a42r.pevplugshare.data.remote.TokenManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies OsmandApiClient through NetworkModule.INSTANCE.provideOsmandApiClient.
 */
public final class NetworkModule_ProvideOsmandApiClientFactory implements Factory<OsmandApiClient> {
  private final Provider<TokenManager> tokenManagerProvider;

  private final Provider<CookieManager> cookieManagerProvider;

  public NetworkModule_ProvideOsmandApiClientFactory(Provider<TokenManager> tokenManagerProvider, Provider<CookieManager> cookieManagerProvider) {
    this.tokenManagerProvider = tokenManagerProvider;
    this.cookieManagerProvider = cookieManagerProvider;
  }

  @Override
  public OsmandApiClient get() {
    // Arguments are evaluated left to right, so the token manager is requested before the cookie
    // manager. Both are requested afresh on every call, and this factory caches neither them nor
    // the client.
    return provideOsmandApiClient(tokenManagerProvider.get(), cookieManagerProvider.get());
  }

  public static NetworkModule_ProvideOsmandApiClientFactory create(Provider<TokenManager> tokenManagerProvider, Provider<CookieManager> cookieManagerProvider) {
    return new NetworkModule_ProvideOsmandApiClientFactory(tokenManagerProvider, cookieManagerProvider);
  }

  public static OsmandApiClient provideOsmandApiClient(TokenManager tokenManager, CookieManager cookieManager) {
    // Static entry for callers that already hold both managers. If the module returns null, this
    // throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideOsmandApiClient(tokenManager, cookieManager));
  }
}
