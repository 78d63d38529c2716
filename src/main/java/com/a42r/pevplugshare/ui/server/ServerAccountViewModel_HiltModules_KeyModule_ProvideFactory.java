/*
 * Supplies the ServerAccountViewModel key string to Dagger through one shared factory object. get
 * and the static provide both forward to KeyModule.provide and check that the result is not null.
 */
package com.a42r.pevplugshare.ui.server;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServerAccountViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ServerAccountViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // INSTANCE is built the first time InstanceHolder is loaded, so every create call returns that
    // same object.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws if the module method returns null, so a null never reaches the string set.
    return Preconditions.checkNotNullFromProvides(ServerAccountViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final ServerAccountViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ServerAccountViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
