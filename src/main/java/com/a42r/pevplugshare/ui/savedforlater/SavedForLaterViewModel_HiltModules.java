/*
 * Registers SavedForLaterViewModel with Hilt's view model lookup. BindsModule puts the view model
 * into a map of ViewModel, keyed by its fully qualified class name. KeyModule adds the same name
 * to a set of strings.
 */
package com.a42r.pevplugshare.ui.savedforlater;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class SavedForLaterViewModel_HiltModules {
  private SavedForLaterViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This key string and the one KeyModule returns are both written out by hand. Renaming or
     * moving the view model class means updating both.
     */
    @Binds
    @IntoMap
    @StringKey("com.a42r.pevplugshare.ui.savedforlater.SavedForLaterViewModel")
    public abstract ViewModel binds(SavedForLaterViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.a42r.pevplugshare.ui.savedforlater.SavedForLaterViewModel";
    }
  }
}
