/*
 * Supplies the SetupWizardViewModel key string to Dagger through one shared factory. Its get()
 * delegates to KeyModule.provide and rejects a null result.
 */
package com.a42r.pevplugshare.ui.wizard;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class SetupWizardViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static SetupWizardViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Returns the same instance on every call. The factory holds no state, so one instance serves
    // every caller.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws if the module method returns null rather than passing null
    // into the key set.
    return Preconditions.checkNotNullFromProvides(SetupWizardViewModel_HiltModules.KeyModule.provide());
  }

  // Java initializes this nested class, and so creates INSTANCE, only when create() first touches
  // it.
  private static final class InstanceHolder {
    private static final SetupWizardViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SetupWizardViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
