/*
 * Supplies a TokenManager built from a Context by NetworkModule.INSTANCE.provideTokenManager. It
 * is an input to the OsmandApiClient, ServerApiClient, ServerAuthRepository and AuthRepository
 * factories.
 */
package com.a42r.pevplugshare.di;

import android.content.Context;

import com.a42r.pevplugshare.data.remote.TokenManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies TokenManager through NetworkModule.INSTANCE.provideTokenManager.
 */
public final class NetworkModule_ProvideTokenManagerFactory implements Factory<TokenManager> {
  private final Provider<Context> contextProvider;

  public NetworkModule_ProvideTokenManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public TokenManager get() {
    // Every call fetches a Context and asks the module again, with no manager stored here.
    return provideTokenManager(contextProvider.get());
  }

  public static NetworkModule_ProvideTokenManagerFactory create(Provider<Context> contextProvider) {
    return new NetworkModule_ProvideTokenManagerFactory(contextProvider);
  }

  public static TokenManager provideTokenManager(Context context) {
    // A null manager from the module fails here with NullPointerException.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideTokenManager(context));
  }
}
