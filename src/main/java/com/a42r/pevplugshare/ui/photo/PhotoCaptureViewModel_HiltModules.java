/*
 * Registers PhotoCaptureViewModel with Hilt's view model lookup. KeyModule contributes the class's
 * fully qualified name to a string set. BindsModule maps that identical string to
 * PhotoCaptureViewModel as a ViewModel, so both literals must be changed together.
 */
package com.a42r.pevplugshare.ui.photo;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class PhotoCaptureViewModel_HiltModules {
  private PhotoCaptureViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.a42r.pevplugshare.ui.photo.PhotoCaptureViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.a42r.pevplugshare.ui.photo.PhotoCaptureViewModel")
    public abstract ViewModel binds(PhotoCaptureViewModel vm);
  }
}
