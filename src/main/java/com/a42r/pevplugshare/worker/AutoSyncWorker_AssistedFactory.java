/*
 * Declares a Dagger assisted factory that Hilt uses to create AutoSyncWorker instances.
 */
package com.a42r.pevplugshare.worker;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface AutoSyncWorker_AssistedFactory extends WorkerAssistedFactory<AutoSyncWorker> {
}
