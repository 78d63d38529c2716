/*
 * Works through a queue of pending location, photo and suggestion operations held by
 * PendingOperationRepository, dispatching each by type, and reports each run through two state
 * flows: a SyncState and a 0–100 progress percentage. syncPendingOperations sets SYNCING, walks
 * the retryable operations in order, marks each one successful or bumps its retry count with the
 * error message, and ends in SUCCESS or FAILED. queueLocationOperation feeds the queue by
 * serialising a Location to JSON with the file-private toJson extension. The query methods read
 * the repository directly and leave both flows untouched.
 */
package com.a42r.pevplugshare.data.repository

import android.util.Log
import com.a42r.pevplugshare.data.db.entity.PendingOperationEntity
import com.a42r.pevplugshare.data.db.entity.PendingOperationType
import com.a42r.pevplugshare.data.model.Location
import com.a42r.pevplugshare.domain.repository.LocationRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONObject

/**
 * Manages offline data synchronization with progress tracking.
 * Works through the queued pending operations and records their outcome.
 */
@Singleton
class SyncManager @Inject constructor(
    private val pendingOperationRepository: PendingOperationRepository,
    private val locationRepository: LocationRepository
) {
    private val TAG = "SyncManager"

    /**
     * Exposed read-only through syncState, and only this class writes it; after a run it stays at
     * SUCCESS or FAILED until clearSyncState or resetSyncState returns it to IDLE.
     */
    private val _syncState = MutableStateFlow(SyncState.IDLE)
    val syncState: StateFlow<SyncState> = _syncState

    /**
     * Percentage of the current run's operations processed so far, with failed operations counted
     * as processed; 0 before a run and 100 when the queue was empty.
     */
    private val _syncProgress = MutableStateFlow(0)
    val syncProgress: StateFlow<Int> = _syncProgress

    /**
     * Sync all retryable pending operations.
     * Returns true if all operations succeeded.
     */
    suspend fun syncPendingOperations(): Boolean {
        return try {
            _syncState.value = SyncState.SYNCING
            _syncProgress.value = 0

            // An empty queue counts as a complete success: both flows jump straight to SUCCESS and
            // 100, and the early return skips the loop.
            val operations = pendingOperationRepository.getRetryableOperations()
            if (operations.isEmpty()) {
                _syncState.value = SyncState.SUCCESS
                _syncProgress.value = 100
                return true
            }

            // totalOperations is non-zero here because the empty case has already returned, so the
            // per-item progress ((index + 1) * 100) / totalOperations never divides by zero; with
            // 3 operations, integer division gives 33, 66, then 100.
            val totalOperations = operations.size
            var successCount = 0

            operations.forEachIndexed { index, operation ->
                try {
                    when (operation.operationType) {
                        PendingOperationType.ADD_LOCATION -> syncAddLocation(operation)
                        PendingOperationType.UPDATE_LOCATION -> syncUpdateLocation(operation)
                        PendingOperationType.DELETE_LOCATION -> syncDeleteLocation(operation)
                        PendingOperationType.ADD_PHOTO -> syncAddPhoto(operation)
                        PendingOperationType.DELETE_PHOTO -> syncDeletePhoto(operation)
                        PendingOperationType.SUBMIT_SUGGESTION -> syncSubmitSuggestion(operation)
                        else -> { /* Skip unknown operation types */ }
                    }

                    // Mark as successful
                    pendingOperationRepository.markOperationAsSuccessful(operation)
                    successCount++
                    Log.d(TAG, "Synced operation: ${operation.operationType}")

                } catch (e: Exception) {
                    // A failing operation does not stop the loop, and the remaining operations
                    // still run; this also catches a throw from markOperationAsSuccessful, so an
                    // operation whose handler finished is still treated as failed if recording its
                    // success fails.
                    Log.e(TAG, "Failed to sync operation: ${operation.operationType}", e)
                    pendingOperationRepository.incrementRetryCount(operation, e.message)
                }

                // Update progress
                _syncProgress.value = ((index + 1) * 100) / totalOperations
            }

            // A single failed operation makes the whole run FAILED and returns false, even though
            // the other operations were already marked successful.
            if (successCount == totalOperations) {
                _syncState.value = SyncState.SUCCESS
                true
            } else {
                _syncState.value = SyncState.FAILED
                false
            }

        } catch (e: Exception) {
            // Reached when reading the queue or recording a retry throws; progress is left
            // wherever the loop had reached.
            Log.e(TAG, "Sync failed", e)
            _syncState.value = SyncState.FAILED
            false
        }
    }

    private suspend fun syncAddLocation(operation: com.a42r.pevplugshare.data.db.entity.PendingOperationEntity) {
        // Placeholder implementation
    }

    private suspend fun syncUpdateLocation(operation: com.a42r.pevplugshare.data.db.entity.PendingOperationEntity) {
        // Placeholder implementation
    }

    private suspend fun syncDeleteLocation(operation: com.a42r.pevplugshare.data.db.entity.PendingOperationEntity) {
        // Placeholder implementation
    }

    private suspend fun syncAddPhoto(operation: com.a42r.pevplugshare.data.db.entity.PendingOperationEntity) {
        // Placeholder implementation
    }

    private suspend fun syncDeletePhoto(operation: com.a42r.pevplugshare.data.db.entity.PendingOperationEntity) {
        // Placeholder implementation
    }

    private suspend fun syncSubmitSuggestion(operation: com.a42r.pevplugshare.data.db.entity.PendingOperationEntity) {
        // Placeholder implementation
    }

    /**
     * Queue an operation for later synchronization.
     */
    suspend fun queueLocationOperation(
        location: Location,
        operationType: PendingOperationType
    ) {
        try {
            // Any failure while serialising or storing is only logged, so the caller gets no
            // signal that nothing was queued.
            val payload = location.toJson()
            val operation = com.a42r.pevplugshare.data.db.entity.PendingOperationEntity(
                locationId = location.id,
                operationType = operationType,
                operationData = payload
            )
            pendingOperationRepository.addOperation(operation)
            Log.d(TAG, "Queued operation: $operationType for location ${location.id}")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to queue operation", e)
        }
    }

    /**
     * Check if there are pending operations that need to be synced.
     */
    suspend fun hasPendingOperations(): Boolean {
        return pendingOperationRepository.hasRetryableOperations()
    }

    /**
     * Check if there are failed operations that need attention.
     */
    suspend fun hasFailedOperations(): Boolean {
        return pendingOperationRepository.hasFailedOperations()
    }

    /**
     * Get count of pending operations.
     */
    suspend fun getPendingOperationCount(): Int {
        // Counts every pending operation returned by getAllPendingOperations, not only the
        // retryable ones that hasPendingOperations checks.
        return pendingOperationRepository.getAllPendingOperations().size
    }

    /**
     * Reset sync state and progress.
     */
    suspend fun clearSyncState() {
        _syncState.value = SyncState.IDLE
        _syncProgress.value = 0
    }

    /**
     * Reset sync state and progress.
     */
    fun resetSyncState() {
        // Same effect as clearSyncState, but this one is not suspending, so it can be called
        // outside a coroutine.
        _syncState.value = SyncState.IDLE
        _syncProgress.value = 0
    }
}

/**
 * Converts Location to JSON string
 */
private fun Location.toJson(): String {
    // Builds the JSON by string templating. Text fields go through JSONObject.quote for quoting
    // and escaping, and null optional fields become empty strings rather than JSON null. Numbers
    // and booleans are inserted raw, publicPrivate is written as its name, and socketTypes is
    // flattened into one comma-separated string, such as "A,B".
    return """
        {
            "id": ${JSONObject.quote(id)},
            "name": ${JSONObject.quote(name)},
            "latitude": $latitude,
            "longitude": $longitude,
            "socketTypes": "${socketTypes.joinToString(",")}",
            "publicPrivate": "${publicPrivate.name}",
            "hasFee": $hasFee,
            "gpoCount": $gpoCount,
            "description": ${JSONObject.quote(description ?: "")},
            "openingHours": ${JSONObject.quote(openingHours ?: "")},
            "additionalInfo": ${JSONObject.quote(additionalInfo ?: "")},
            "providerName": ${JSONObject.quote(providerName ?: "")},
            "providerWebsite": ${JSONObject.quote(providerWebsite ?: "")},
            "chargingCosts": ${JSONObject.quote(chargingCosts ?: "")}
        }
    """.trimIndent()
}
