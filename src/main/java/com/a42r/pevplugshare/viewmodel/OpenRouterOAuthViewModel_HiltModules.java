/*
 * Registers OpenRouterOAuthViewModel for Hilt's view model lookup. BindsModule places the instance
 * into a map keyed by its class name, and KeyModule adds that name to a set of keys.
 */
package com.a42r.pevplugshare.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class OpenRouterOAuthViewModel_HiltModules {
  /**
   * Serves only as a container for the two nested modules and is never instantiated.
   */
  private OpenRouterOAuthViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Keep this key equal to the string KeyModule.provide returns, because both name this view
     * model.
     */
    @Binds
    @IntoMap
    @StringKey("com.a42r.pevplugshare.viewmodel.OpenRouterOAuthViewModel")
    public abstract ViewModel binds(OpenRouterOAuthViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.a42r.pevplugshare.viewmodel.OpenRouterOAuthViewModel";
    }
  }
}
