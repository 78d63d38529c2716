/*
 * Ties the application to its dependency-injection component. The component manager builds the
 * singleton component on first request, with the application itself as the context module, and
 * reuses it afterwards. onCreate injects the application's members before the platform onCreate
 * runs. generatedComponent hands that component to callers, and hiltInternalInject casts it to the
 * injector interface to fill the fields.
 */
package com.a42r.pevplugshare;

import android.app.Application;
import androidx.annotation.CallSuper;
import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base that Hilt's Gradle plugin would put under PEVPlugShareApplication: builds the singleton
 * component and injects the application before its onCreate runs.
 */
public abstract class Hilt_PEVPlugShareApplication extends Application implements GeneratedComponentManagerHolder {
  /**
   * Lets hiltInternalInject run its body once, so a second call, for example from a subclass, does
   * not inject the fields again.
   */
  private boolean injected = false;

  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return DaggerPEVPlugShareApplication_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_PEVPlugShareApplication.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Injection comes first, so a subclass that calls super.onCreate before anything else finds
    // its fields already set when that call returns.
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    if (!injected) {
      injected = true;
      ((PEVPlugShareApplication_GeneratedInjector) generatedComponent()).injectPEVPlugShareApplication(UnsafeCasts.<PEVPlugShareApplication>unsafeCast(this));
    }
  }
}
