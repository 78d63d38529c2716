/*
 * Runs a WorkManager job every six hours, only on a connected network, that renews the web session
 * through AuthRepository when TokenManager reports WEB_API auth. The schedule and cancel methods
 * address the job by one unique name. doWork runs on the IO dispatcher and maps each outcome to a
 * WorkManager Result.
 */
package com.a42r.pevplugshare.data.remote

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.a42r.pevplugshare.domain.repository.AuthRepository
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * WorkManager worker that periodically refreshes the OsmAnd web session
 * when WEB_API auth is used.
 */
@HiltWorker
class SessionRefreshWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted params: WorkerParameters,
    private val authRepository: AuthRepository,
    private val tokenManager: TokenManager
) : CoroutineWorker(context, params) {

    companion object {
        /**
         * The schedule and cancel methods both use this name, so changing it leaves work that was
         * queued under the old name running.
         */
        private const val WORK_NAME = "osmand_session_refresh"
        private const val REFRESH_INTERVAL_HOURS = 6L

        /**
         * Schedules the periodic session refresh worker.
         */
        fun schedule(context: Context) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val refreshRequest = PeriodicWorkRequestBuilder<SessionRefreshWorker>(
                repeatInterval = REFRESH_INTERVAL_HOURS,
                repeatIntervalTimeUnit = TimeUnit.HOURS
            )
                .setConstraints(constraints)
                .build()

            // KEEP makes repeated schedule calls leave an existing job and its timing in place
            // rather than replacing it.
            WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(
                    WORK_NAME,
                    ExistingPeriodicWorkPolicy.KEEP,
                    refreshRequest
                )
        }

        /**
         * Cancels the periodic session refresh worker.
         */
        fun cancel(context: Context) {
            WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME)
        }
    }

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        try {
            // Only refresh if using WEB_API authentication
            if (tokenManager.getAuthType() != TokenManager.AuthType.WEB_API) {
                // Returning success instead of retry keeps OAUTH users out of retry back-off.
                return@withContext Result.success()
            }

            val result = authRepository.refreshWebApiSession()
            if (result.isSuccess) {
                Result.success()
            } else {
                // Return retry to allow WorkManager to back off and try again
                Result.retry()
            }
        } catch (e: Exception) {
            // This also catches failures from getAuthType, such as valueOf throwing for a stored
            // name that matches no AuthType.
            Result.retry()
        }
    }
}
