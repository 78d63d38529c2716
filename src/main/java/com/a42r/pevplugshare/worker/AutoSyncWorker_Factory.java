/*
 * Builds AutoSyncWorker instances by combining the context and parameters supplied at creation
 * time with a SyncManager taken from an injected provider.
 */
package com.a42r.pevplugshare.worker;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.a42r.pevplugshare.data.repository.SyncManager;

import javax.inject.Provider;

public final class AutoSyncWorker_Factory {
  private final Provider<SyncManager> syncManagerProvider;

  public AutoSyncWorker_Factory(Provider<SyncManager> syncManagerProvider) {
    this.syncManagerProvider = syncManagerProvider;
  }

  /**
   * Calls the provider on every invocation, so each new worker receives whichever SyncManager the
   * provider yields at that moment.
   */
  public AutoSyncWorker get(Context appContext, WorkerParameters params) {
    return newInstance(appContext, params, syncManagerProvider.get());
  }

  public static AutoSyncWorker_Factory create(Provider<SyncManager> syncManagerProvider) {
    return new AutoSyncWorker_Factory(syncManagerProvider);
  }

  public static AutoSyncWorker newInstance(Context appContext, WorkerParameters params,
      SyncManager syncManager) {
    return new AutoSyncWorker(appContext, params, syncManager);
  }
}
