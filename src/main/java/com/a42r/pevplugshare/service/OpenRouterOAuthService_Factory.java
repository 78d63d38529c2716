/*
 * Creates OpenRouterOAuthService objects, which need no dependencies. create() always returns one
 * shared factory from a holder class that is loaded on first use, while get() and newInstance()
 * build a fresh service on every call.
 */
package com.a42r.pevplugshare.service;

import dagger.internal.Factory;

public final class OpenRouterOAuthService_Factory implements Factory<OpenRouterOAuthService> {
  @Override
  public OpenRouterOAuthService get() {
    return newInstance();
  }

  public static OpenRouterOAuthService_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static OpenRouterOAuthService newInstance() {
    return new OpenRouterOAuthService();
  }

  private static final class InstanceHolder {
    private static final OpenRouterOAuthService_Factory INSTANCE = new OpenRouterOAuthService_Factory();
  }
}
