/*
 * Registers the AutoSyncWorker assisted factory in Dagger's map of worker factories.
 */
package com.a42r.pevplugshare.worker;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
public interface AutoSyncWorker_HiltModule {
  /**
   * The key is the worker's fully qualified class name, under which this factory is looked up.
   */
  @Binds
  @IntoMap
  @StringKey("com.a42r.pevplugshare.worker.AutoSyncWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(AutoSyncWorker_AssistedFactory factory);
}
