package com.a42r.pevplugshare.worker

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.a42r.pevplugshare.data.repository.SyncManager
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

/**
 * WorkManager worker that syncs the queued offline operations through SyncManager.
 */
@HiltWorker
class AutoSyncWorker @AssistedInject constructor(
    @Assisted appContext: Context,
    @Assisted params: WorkerParameters,
    private val syncManager: SyncManager
) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        // syncPendingOperations returns false when any operation failed; those keep their retry
        // count, so WorkManager retries the run later.
        return if (syncManager.syncPendingOperations()) Result.success() else Result.retry()
    }
}
