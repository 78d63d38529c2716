package com.a42r.pevplugshare.data.remote;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

/**
 * Binds the assisted factory of SessionRefreshWorker into the worker factory map, keyed by the
 * worker's class name.
 */
@dagger.Module
public interface SessionRefreshWorker_HiltModule {
  /**
   * Factories are looked up by this string. It must match the worker's fully qualified class name
   * after any rename.
   */
  @Binds
  @IntoMap
  @StringKey("com.a42r.pevplugshare.data.remote.SessionRefreshWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(
      SessionRefreshWorker_AssistedFactory factory);
}
