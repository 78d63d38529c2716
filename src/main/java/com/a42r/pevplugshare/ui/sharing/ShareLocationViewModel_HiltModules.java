/*
 * Registers ShareLocationViewModel with Hilt through two modules: one binds it into a ViewModel
 * map, the other adds its key to a string set.
 */
package com.a42r.pevplugshare.ui.sharing;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ShareLocationViewModel_HiltModules {
  private ShareLocationViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The map key must match the string KeyModule.provide returns, both being the fully qualified
     * class name.
     */
    @Binds
    @IntoMap
    @StringKey("com.a42r.pevplugshare.ui.sharing.ShareLocationViewModel")
    public abstract ViewModel binds(ShareLocationViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.a42r.pevplugshare.ui.sharing.ShareLocationViewModel";
    }
  }
}
