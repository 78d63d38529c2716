/*
 * Registers SetupWizardViewModel for Hilt's view model lookup. BindsModule puts the instance into
 * a map keyed by the class name, and KeyModule adds the same name to a set of keys.
 */
package com.a42r.pevplugshare.ui.wizard;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class SetupWizardViewModel_HiltModules {
  /**
   * Only a holder for the nested modules, so it is never instantiated.
   */
  private SetupWizardViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This key must stay identical to the string KeyModule.provide returns, because both name the
     * same view model.
     */
    @Binds
    @IntoMap
    @StringKey("com.a42r.pevplugshare.ui.wizard.SetupWizardViewModel")
    public abstract ViewModel binds(SetupWizardViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.a42r.pevplugshare.ui.wizard.SetupWizardViewModel";
    }
  }
}
