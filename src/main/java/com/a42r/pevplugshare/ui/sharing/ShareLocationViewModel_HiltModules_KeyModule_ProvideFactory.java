/*
 * Supplies the ShareLocationViewModel key string to Dagger by delegating to KeyModule.provide and
 * checking the result for null.
 */
package com.a42r.pevplugshare.ui.sharing;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ShareLocationViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  /**
   * Hands back one shared, stateless factory, created lazily when InstanceHolder is first loaded.
   */
  public static ShareLocationViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Throws if the module method returns null.
   */
  public static String provide() {
    return Preconditions.checkNotNullFromProvides(ShareLocationViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final ShareLocationViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ShareLocationViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
