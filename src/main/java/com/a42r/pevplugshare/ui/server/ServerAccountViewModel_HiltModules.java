/*
 * Registers ServerAccountViewModel with Hilt's view model lookup. BindsModule maps the class name
 * to the view model as a ViewModel, and KeyModule contributes that same name to a set of strings.
 */
package com.a42r.pevplugshare.ui.server;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ServerAccountViewModel_HiltModules {
  private ServerAccountViewModel_HiltModules() {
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
    @StringKey("com.a42r.pevplugshare.ui.server.ServerAccountViewModel")
    public abstract ViewModel binds(ServerAccountViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.a42r.pevplugshare.ui.server.ServerAccountViewModel";
    }
  }
}
