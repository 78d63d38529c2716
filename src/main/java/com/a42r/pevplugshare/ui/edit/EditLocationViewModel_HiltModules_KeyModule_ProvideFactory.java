/*
 * Exposes KeyModule.provide as a Dagger Factory of String: get() and the static provide() both
 * return the EditLocationViewModel class name. create() always hands back one shared instance from
 * a holder class that is loaded on first use.
 */
package com.a42r.pevplugshare.ui.edit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EditLocationViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static EditLocationViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // A null result would throw here instead of entering the key set.
    return Preconditions.checkNotNullFromProvides(EditLocationViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final EditLocationViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EditLocationViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
