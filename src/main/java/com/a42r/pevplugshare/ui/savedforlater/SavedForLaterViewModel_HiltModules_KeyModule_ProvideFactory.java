/*
 * Supplies the SavedForLaterViewModel key string to Dagger through one shared factory object. get
 * and the static provide both forward to KeyModule.provide and check that the result is not null.
 */
package com.a42r.pevplugshare.ui.savedforlater;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SavedForLaterViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static SavedForLaterViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // INSTANCE is created when InstanceHolder is first loaded, so every create call returns the
    // same object.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Fails fast if the module method ever returns null instead of passing null into the string
    // set.
    return Preconditions.checkNotNullFromProvides(SavedForLaterViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final SavedForLaterViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SavedForLaterViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
