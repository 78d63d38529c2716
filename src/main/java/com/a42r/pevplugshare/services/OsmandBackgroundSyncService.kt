/*
 * Runs as a started, unbound service that syncs one stored charging location to OsmAnd for each
 * start command and reports the result as a local broadcast. onStartCommand first checks the
 * intent extras on the calling thread. It then launches a coroutine that reads the selected
 * category, finds the location by id, and either generates a description or uses the supplied one.
 * After checking the name and coordinates, it hands a copy of the location to smartSync. The
 * activeSyncs counter and lastStartId are shared between command handling and the coroutines, and
 * together they decide when stopSelf may run; onDestroy cancels whatever is still running.
 */
package com.a42r.pevplugshare.services

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.a42r.pevplugshare.ai.LocationDescriptionGenerator
import com.a42r.pevplugshare.data.repository.OsmandLocationSyncService
import com.a42r.pevplugshare.domain.repository.LocationRepository
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Background service that syncs a stored location to OsmAnd and broadcasts the result.
 */
@AndroidEntryPoint
class OsmandBackgroundSyncService : Hilt_OsmandBackgroundSyncService() {

    /**
     * Callers put the location id, and either a description or the generate flag, into the start
     * intent. Listeners register for ACTION_SYNC_RESULT and read the success flag and message
     * extras.
     */
    companion object {
        private const val TAG = "OsmandBackgroundSync"
        const val EXTRA_LOCATION_ID = "location_id"
        const val EXTRA_DESCRIPTION = "description"
        const val EXTRA_GENERATE_DESCRIPTION = "generate_description"
        const val ACTION_SYNC_RESULT = "com.a42r.pevplugshare.OSMAND_SYNC_RESULT"
        const val EXTRA_SYNC_SUCCESS = "sync_success"
        const val EXTRA_SYNC_MESSAGE = "sync_message"
    }

    @Inject
    lateinit var osmandSyncService: OsmandLocationSyncService

    @Inject
    lateinit var locationRepository: LocationRepository

    @Inject
    lateinit var descriptionGenerator: LocationDescriptionGenerator

    @Inject
    lateinit var tokenManager: com.a42r.pevplugshare.data.remote.TokenManager

    /**
     * SupervisorJob keeps one failing sync from cancelling the others, and Dispatchers.IO carries
     * the repository and sync calls.
     */
    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Counts launched syncs that have not yet reached their finally block. A rejected command
     * stops the service only when this is zero, so a sync that is still running is not cut off.
     */
    private val activeSyncs = java.util.concurrent.atomic.AtomicInteger(0)

    /**
     * Written on the main thread in onStartCommand and read from IO threads in finally, so writes
     * must be visible across threads.
     */
    @Volatile
    private var lastStartId = 0

    /**
     * Binding is refused, so the service can only be started.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d(TAG, "═══════════════════════════════════════════════════════")
        Log.d(TAG, "🚀 OsmandBackgroundSyncService onStartCommand called")
        Log.d(TAG, "═══════════════════════════════════════════════════════")
        // Stored before any validation so that a finishing coroutine stops with the newest id;
        // stopSelf(id) has no effect when a newer start has arrived.
        lastStartId = startId

        if (intent == null) {
            Log.e(TAG, "Intent is null")
            // A null intent gets no broadcast; it only stops the service when it is idle.
            if (activeSyncs.get() == 0) stopSelf(startId)
            return START_NOT_STICKY
        }

        // Extract and validate location ID
        val locationId = intent.getStringExtra(EXTRA_LOCATION_ID)
        if (locationId.isNullOrBlank()) {
            Log.e(TAG, "Invalid or missing location ID")
            broadcastResult(false, "Invalid location ID")
            if (activeSyncs.get() == 0) stopSelf(startId)
            return START_NOT_STICKY
        }

        // Validate location ID format (should be a valid UUID)
        try {
            // Used only as a check: a malformed id makes fromString throw
            // IllegalArgumentException, and the parsed value is discarded.
            java.util.UUID.fromString(locationId)
        } catch (e: IllegalArgumentException) {
            Log.e(TAG, "Invalid location ID format: $locationId")
            broadcastResult(false, "Invalid location ID format")
            if (activeSyncs.get() == 0) stopSelf(startId)
            return START_NOT_STICKY
        }

        val providedDescription = intent.getStringExtra(EXTRA_DESCRIPTION)
        val shouldGenerateDescription = intent.getBooleanExtra(EXTRA_GENERATE_DESCRIPTION, false)

        // Validate description requirements
        if (!shouldGenerateDescription && providedDescription.isNullOrBlank()) {
            Log.e(TAG, "No description provided and generation not requested")
            broadcastResult(false, "Invalid sync configuration")
            if (activeSyncs.get() == 0) stopSelf(startId)
            return START_NOT_STICKY
        }

        // Incremented before launch so the decrement in finally always has a matching increment,
        // even if the coroutine finishes at once.
        activeSyncs.incrementAndGet()
        serviceScope.launch {
            try {
                // Used when the token manager has no selected category. The same category is used
                // for the lookup and for smartSync.
                val category = tokenManager.getSelectedCategory() ?: "Charging Locations"

                Log.d(TAG, "━━━ Starting OsmAnd Sync ━━━")
                Log.d(TAG, "Location ID: $locationId")
                Log.d(TAG, "Generate description: $shouldGenerateDescription")

                // Get the location from database
                val locationsResult = locationRepository.getLocationsByCategory(category)
                if (locationsResult.isFailure) {
                    val error = locationsResult.exceptionOrNull()
                    Log.e(TAG, "Failed to get locations: ${error?.message}", error)
                    broadcastResult(false, "Failed to get locations: ${error?.message}")
                    return@launch
                }

                // A successful result that holds null ends the coroutine without a broadcast.
                val locations = locationsResult.getOrNull() ?: return@launch
                val location = locations.find { it.id == locationId }

                if (location == null) {
                    Log.e(TAG, "Location not found in DB")
                    broadcastResult(false, "Location not found")
                    return@launch
                }

                Log.d(TAG, "Found location: ${location.name}")

                // Generate or use provided description
                val finalDescription = if (shouldGenerateDescription) {
                    Log.d(TAG, "Generating description from DB values...")
                    val socketTypes = location.socketTypes.map { it.name }
                    val descriptionResult = descriptionGenerator.generateDescription(
                        locationName = location.name,
                        accessType = location.publicPrivate,
                        hasFee = location.hasFee,
                        chargingPoints = location.gpoCount,
                        socketTypes = socketTypes,
                        openingHours = location.openingHours,
                        capacity = location.chargingCosts,
                        additionalInfo = location.additionalInfo,
                        existingDescription = location.description ?: ""
                    )

                    // return@launch inside the lambda leaves the whole coroutine, and the finally
                    // block still runs.
                    descriptionResult.getOrElse { error ->
                        Log.e(TAG, "Failed to generate description: ${error.message}")
                        broadcastResult(false, "Failed to generate description: ${error.message}")
                        return@launch
                    }
                } else {
                    // Order of preference: the supplied description, then the stored one, then an
                    // empty string, which the blank check below rejects.
                    providedDescription ?: location.description ?: ""
                }

                // Also catches a generator that returns only whitespace, for example "   ".
                if (finalDescription.isBlank()) {
                    Log.e(TAG, "Final description is empty")
                    broadcastResult(false, "Cannot sync with empty description")
                    return@launch
                }

                // Validate that location object has required fields
                if (location.name.isBlank()) {
                    Log.e(TAG, "Location name is blank")
                    broadcastResult(false, "Invalid location: missing name")
                    return@launch
                }

                // Only the exact pair (0.0, 0.0) is rejected; (0.0, 10.0) passes.
                if (location.latitude == 0.0 && location.longitude == 0.0) {
                    Log.e(TAG, "Location has invalid coordinates: ${location.latitude}, ${location.longitude}")
                    broadcastResult(false, "Invalid location: missing coordinates")
                    return@launch
                }

                Log.d(TAG, "Using description (${finalDescription.length} chars): $finalDescription")
                Log.d(TAG, "Location validated: name='${location.name}', coords=(${location.latitude}, ${location.longitude})")

                // Create location with final description
                val locationWithDescription = location.copy(
                    description = finalDescription
                )

                // Call smart sync
                val syncResult = osmandSyncService.smartSync(locationWithDescription, category)

                // Whether the sync succeeds or fails, the result is broadcast.
                syncResult.onSuccess {
                    Log.d(TAG, "✓ Smart sync SUCCESS")
                    broadcastResult(true, "Successfully synced to OsmAnd")
                }.onFailure { e ->
                    Log.e(TAG, "✗ Smart sync FAILED: ${e.message}", e)
                    broadcastResult(false, "Sync failed: ${e.message}")
                }

            } catch (e: Exception) {
                // Any exception thrown by the repository, the generator or the sync is reported as
                // a failure broadcast.
                Log.e(TAG, "Exception in sync: ${e.message}", e)
                broadcastResult(false, "Sync failed: ${e.message}")
            } finally {
                // The service is stopped only when no sync is still running, using the latest
                // start id so a start command that has just arrived keeps it alive. Early returns
                // inside the coroutine reach here too.
                val latestStartId = lastStartId
                // decrementAndGet returns the new count. With two syncs running, the first to
                // finish leaves 1 and does not stop; only the last one calls stopSelf.
                if (activeSyncs.decrementAndGet() == 0) {
                    stopSelf(latestStartId)
                }
            }
        }

        // If the process is killed, the system does not restart the service and does not redeliver
        // the intent.
        return START_NOT_STICKY
    }

    /**
     * Broadcast sync result to any listening activities
     * @param success Whether the sync was successful
     * @param message The result message
     */
    private fun broadcastResult(success: Boolean, message: String) {
        // Ensure message is never blank
        val safeMessage = if (message.isBlank()) {
            Log.w(TAG, "Attempted to broadcast empty message, using default")
            // For example, a blank failure message becomes "Sync failed", so receivers always get
            // text to show.
            if (success) "Sync completed" else "Sync failed"
        } else {
            message
        }

        val intent = Intent(ACTION_SYNC_RESULT).apply {
            putExtra(EXTRA_SYNC_SUCCESS, success)
            putExtra(EXTRA_SYNC_MESSAGE, safeMessage)
            // Names the app's own package on the intent.
            setPackage(applicationContext.packageName)
        }
        // LocalBroadcastManager delivers only to receivers registered with it in this process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        Log.d(TAG, "Broadcast result: success=$success, message=$safeMessage")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope stops the sync coroutines that are still running.
        serviceScope.cancel()
        Log.d(TAG, "OsmandBackgroundSyncService destroyed")
    }
}
