/*
 * Supplies the PhotoCaptureViewModel key string through Dagger's Factory interface. The factory
 * holds no state, so create always returns the one instance that InstanceHolder builds on first
 * access. provide delegates to KeyModule.provide and rejects a null result through
 * Preconditions.checkNotNullFromProvides.
 */
package com.a42r.pevplugshare.ui.photo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PhotoCaptureViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static PhotoCaptureViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(PhotoCaptureViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final PhotoCaptureViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PhotoCaptureViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
