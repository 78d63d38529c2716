/*
 * Builds AutoSyncWorker objects from the Context and WorkerParameters given when a worker is
 * wanted, by passing both to an AutoSyncWorker_Factory that adds the other dependencies. The
 * static methods wrap one new instance in an InstanceFactory, so that provider returns that same
 * instance on every get.
 */
package com.a42r.pevplugshare.worker;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class AutoSyncWorker_AssistedFactory_Impl implements AutoSyncWorker_AssistedFactory {
  private final AutoSyncWorker_Factory delegateFactory;

  AutoSyncWorker_AssistedFactory_Impl(AutoSyncWorker_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public AutoSyncWorker create(Context context, WorkerParameters params) {
    // The delegate resolves the SyncManager when this call runs, not when the
    // factory is built.
    return delegateFactory.get(context, params);
  }

  public static Provider<AutoSyncWorker_AssistedFactory> create(
      AutoSyncWorker_Factory delegateFactory) {
    return InstanceFactory.create(new AutoSyncWorker_AssistedFactory_Impl(delegateFactory));
  }

  /**
   * Same as the create above, but typed as dagger.internal.Provider for callers that take that
   * interface.
   */
  public static dagger.internal.Provider<AutoSyncWorker_AssistedFactory> createFactoryProvider(
      AutoSyncWorker_Factory delegateFactory) {
    return InstanceFactory.create(new AutoSyncWorker_AssistedFactory_Impl(delegateFactory));
  }
}
