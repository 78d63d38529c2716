/*
 * Hands out the String from SplashViewModel_HiltModules.KeyModule.provide; get and the static
 * provide both return it, and checkNotNullFromProvides throws if that method gives null.
 */
package com.a42r.pevplugshare.ui.auth;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SplashViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static SplashViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(SplashViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * This class loads, and so builds INSTANCE, only on the first create call; later calls reuse
   * that one factory.
   */
  private static final class InstanceHolder {
    private static final SplashViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SplashViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
