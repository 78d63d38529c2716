/*
 * Supplies the IncomingSuggestionsViewModel key string to Dagger by delegating to
 * KeyModule.provide and checking the result for null.
 */
package com.a42r.pevplugshare.ui.suggestions;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class IncomingSuggestionsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  /**
   * Hands back one shared, stateless factory, created lazily when InstanceHolder is first loaded.
   */
  public static IncomingSuggestionsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws if the module method ever returns null.
    return Preconditions.checkNotNullFromProvides(IncomingSuggestionsViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final IncomingSuggestionsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new IncomingSuggestionsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
