/*
 * Gives Dagger the BackupCreationViewModel key string through a single shared factory. get()
 * forwards to KeyModule.provide and throws on a null result.
 */
package com.a42r.pevplugshare.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class BackupCreationViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static BackupCreationViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // One instance is shared by all callers, which works because the factory keeps no fields.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Fails fast with an exception if the module method returns null, so null never enters the key
    // set.
    return Preconditions.checkNotNullFromProvides(BackupCreationViewModel_HiltModules.KeyModule.provide());
  }

  // Lazy holder: INSTANCE is created when create() first loads this class, relying on Java's class
  // initialization rules.
  private static final class InstanceHolder {
    private static final BackupCreationViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BackupCreationViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
