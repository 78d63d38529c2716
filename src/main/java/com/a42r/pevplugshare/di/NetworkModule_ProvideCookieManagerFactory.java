/*
 * Supplies a CookieManager built from a Context by NetworkModule.INSTANCE.provideCookieManager.
 * The CookieManager is an input to both the OsmandApiClient and AuthRepository factories.
 */
package com.a42r.pevplugshare.di;

import android.content.Context;

import com.a42r.pevplugshare.data.remote.CookieManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies CookieManager through NetworkModule.INSTANCE.provideCookieManager.
 */
public final class NetworkModule_ProvideCookieManagerFactory implements Factory<CookieManager> {
  private final Provider<Context> contextProvider;

  public NetworkModule_ProvideCookieManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public CookieManager get() {
    // The Context provider and the module are both consulted on every call, and no result is kept
    // here.
    return provideCookieManager(contextProvider.get());
  }

  public static NetworkModule_ProvideCookieManagerFactory create(Provider<Context> contextProvider) {
    return new NetworkModule_ProvideCookieManagerFactory(contextProvider);
  }

  public static CookieManager provideCookieManager(Context context) {
    // A null from the module fails here with NullPointerException.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideCookieManager(context));
  }
}
