/*
 * Assisted factory type through which Hilt's worker support builds a SessionRefreshWorker.
 */
package com.a42r.pevplugshare.data.remote;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface SessionRefreshWorker_AssistedFactory extends WorkerAssistedFactory<SessionRefreshWorker> {
}
