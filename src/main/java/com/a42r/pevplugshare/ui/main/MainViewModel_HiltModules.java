/*
 * Registers MainViewModel with Hilt's view model lookup in two halves. KeyModule adds the class's
 * fully qualified name to a set of strings. BindsModule maps that same string to MainViewModel as
 * a ViewModel. The two literals must stay identical, or the key will not match its binding.
 */
package com.a42r.pevplugshare.ui.main;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class MainViewModel_HiltModules {
  private MainViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.a42r.pevplugshare.ui.main.MainViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.a42r.pevplugshare.ui.main.MainViewModel")
    public abstract ViewModel binds(MainViewModel vm);
  }
}
