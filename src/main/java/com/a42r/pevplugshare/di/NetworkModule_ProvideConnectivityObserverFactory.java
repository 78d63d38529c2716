/*
 * Supplies a ConnectivityObserver. get takes a Context from its provider and passes it to
 * NetworkModule.INSTANCE.provideConnectivityObserver through the static helper.
 */
package com.a42r.pevplugshare.di;

import android.content.Context;

import com.a42r.pevplugshare.data.network.ConnectivityObserver;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies ConnectivityObserver through NetworkModule.INSTANCE.provideConnectivityObserver.
 */
public final class NetworkModule_ProvideConnectivityObserverFactory implements Factory<ConnectivityObserver> {
  private final Provider<Context> contextProvider;

  public NetworkModule_ProvideConnectivityObserverFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ConnectivityObserver get() {
    // This factory stores no observer, so each call goes back to the module for one.
    return provideConnectivityObserver(contextProvider.get());
  }

  public static NetworkModule_ProvideConnectivityObserverFactory create(Provider<Context> contextProvider) {
    return new NetworkModule_ProvideConnectivityObserverFactory(contextProvider);
  }

  public static ConnectivityObserver provideConnectivityObserver(Context context) {
    // Static, so a caller holding a Context can use it without a provider. A null return from the
    // module throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideConnectivityObserver(context));
  }
}
