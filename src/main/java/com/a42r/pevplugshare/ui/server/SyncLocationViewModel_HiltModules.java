/*
 * Registers SyncLocationViewModel with Hilt's view model lookup. BindsModule maps the class name
 * to the view model as a ViewModel, and KeyModule contributes the same name to a set of strings.
 */
package com.a42r.pevplugshare.ui.server;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class SyncLocationViewModel_HiltModules {
  private SyncLocationViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This key and the KeyModule string are separate literals. Both must change together if the
     * view model class is renamed or moved.
     */
    @Binds
    @IntoMap
    @StringKey("com.a42r.pevplugshare.ui.server.SyncLocationViewModel")
    public abstract ViewModel binds(SyncLocationViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.a42r.pevplugshare.ui.server.SyncLocationViewModel";
    }
  }
}
