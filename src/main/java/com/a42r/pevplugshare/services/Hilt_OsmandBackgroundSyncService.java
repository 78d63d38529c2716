/*
 * Gives the sync service its field injection. onCreate calls inject() before the platform's
 * onCreate, so injected fields are ready once a subclass's onCreate returns from its super call.
 * The component manager is created lazily on first use and kept for the life of the service.
 */
package com.a42r.pevplugshare.services;

import android.app.Service;
import androidx.annotation.CallSuper;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base that Hilt's Gradle plugin would put under OsmandBackgroundSyncService: injects it through
 * OsmandBackgroundSyncService_GeneratedInjector before its onCreate runs.
 */
public abstract class Hilt_OsmandBackgroundSyncService extends Service implements GeneratedComponentManagerHolder {
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_OsmandBackgroundSyncService() {
    super();
  }

  @CallSuper
  @Override
  public void onCreate() {
    inject();
    super.onCreate();
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  @Override
  public final ServiceComponentManager componentManager() {
    // The volatile field lets later calls skip the lock. The second null test inside the lock
    // stops two threads that both saw null from creating two managers.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    // The flag makes repeat calls do nothing, so each instance is injected at most once.
    if (!injected) {
      injected = true;
      ((OsmandBackgroundSyncService_GeneratedInjector) this.generatedComponent()).injectOsmandBackgroundSyncService(UnsafeCasts.<OsmandBackgroundSyncService>unsafeCast(this));
    }
  }
}
