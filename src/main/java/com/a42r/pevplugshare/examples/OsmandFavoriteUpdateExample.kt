/*
 * Six independent suspend routines show how to drive favorites sync against OSMAnd through two
 * injected services. The read paths list a category's favorites with
 * authRepository.downloadFavoritesGpx. They then build modified copies and hand them to
 * osmandSyncService.updateFavorite or addFavorite, logging the Result of each call. Update calls
 * pass the favorite's pre-change name and its position in the downloaded list, so a download must
 * come before any update in the same routine. The routines keep no state between calls and must
 * run inside a coroutine, because they suspend on network calls and on delay.
 */
package com.a42r.pevplugshare.examples

import android.util.Log
import com.a42r.pevplugshare.data.model.Location
import com.a42r.pevplugshare.data.model.LocationAccessType
import com.a42r.pevplugshare.data.model.SyncStatus
import com.a42r.pevplugshare.data.repository.AuthRepositoryImpl
import com.a42r.pevplugshare.data.repository.OsmandLocationSyncService
import javax.inject.Inject
import kotlinx.coroutines.delay

/**
 * Example usage of the OSMAnd favorite update functionality
 *
 * This class demonstrates various ways to interact with OSMAnd sync
 */
class OsmandFavoriteUpdateExample @Inject constructor(
    private val osmandSyncService: OsmandLocationSyncService,
    private val authRepository: AuthRepositoryImpl
) {

    companion object {
        /**
         * Log tag shared by every routine, so all their output can be filtered together.
         */
        private const val TAG = "OsmandUpdateExample"
    }

    /**
     * Example 1: Update an existing favorite
     */
    suspend fun exampleUpdateExistingFavorite() {
        Log.d(TAG, "=== Example 1: Update Existing Favorite ===")

        // The same category name is used for both the download and the update, so the index passed
        // later refers to this category's list.
        val categoryName = "Charging Locations"

        // Step 1: Download existing favorites for this category
        val downloadResult = authRepository.downloadFavoritesGpx(categoryName)

        // On failure the routine logs the exception message and stops before touching any
        // favorite.
        if (downloadResult.isFailure) {
            Log.e(TAG, "Failed to download favorites: ${downloadResult.exceptionOrNull()?.message}")
            return
        }

        // A successful Result holding null is treated as an empty list, which then falls through
        // to the "no favorite" exit.
        val existingFavorites = downloadResult.getOrNull() ?: emptyList()
        Log.d(TAG, "Downloaded ${existingFavorites.size} favorites")

        // Step 2: Find and update the first favorite
        val locationToUpdate = existingFavorites.getOrNull(0)

        // getOrNull(0) gives null for an empty list, so an empty category ends here instead of
        // throwing.
        if (locationToUpdate == null) {
            Log.e(TAG, "No favorite found at index 0")
            return
        }

        Log.d(TAG, "Found favorite: ${locationToUpdate.name} at index 0")

        // Step 3: Modify the location data
        val updatedLocation = locationToUpdate.copy(
            description = "Updated description from app",
            latitude = locationToUpdate.latitude + 0.0001, // Slightly adjust position
            longitude = locationToUpdate.longitude + 0.0001,
            lastModified = System.currentTimeMillis()
        )

        // Step 4: Upload the updated favorite back to OSMAnd
        val updateResult = osmandSyncService.updateFavorite(
            location = updatedLocation,
            categoryName = categoryName,
            currentName = locationToUpdate.name, // Preserve original name
            index = 0 // Index in the favorites array
        )

        // A Result is always either success or failure, so exactly one of these two branches logs.
        if (updateResult.isSuccess) {
            Log.d(TAG, "✅ Successfully updated favorite '${locationToUpdate.name}'!")
        } else if (updateResult.isFailure) {
            Log.e(TAG, "❌ Failed to update: ${updateResult.exceptionOrNull()?.message}")
        }
    }

    /**
     * Example 2: Add a new favorite to OSMAnd
     */
    suspend fun exampleAddNewFavorite() {
        Log.d(TAG, "=== Example 2: Add New Favorite ===")

        // Same target category as Example 1.
        val categoryName = "Charging Locations"

        // Create a new location
        val newLocation = Location(
            id = "new-location-${System.currentTimeMillis()}",
            name = "New Charging Station",
            description = "Added from mobile app",
            latitude = -27.4689530,
            longitude = 153.1039064,
            socketTypes = emptyList(),
            publicPrivate = LocationAccessType.PUBLIC,
            hasFee = false,
            gpoCount = 2,
            openingHours = "24/7",
            additionalInfo = "Added via OSMAnd sync",
            color = "#FF2C2C",
            icon = "charging_station",
            lastModified = System.currentTimeMillis(),
            syncStatus = SyncStatus.PENDING,
            businessName = "New Business",
            streetAddress = "123 Main St",
            suburb = "Brisbane",
            state = "QLD",
            postcode = "4000"
        )

        // Upload new favorite
        val addResult = osmandSyncService.addFavorite(newLocation, categoryName)

        // The outcome is only logged; newLocation is not changed to reflect it.
        if (addResult.isSuccess) {
            Log.d(TAG, "✅ Successfully added new favorite '${newLocation.name}'!")
        } else if (addResult.isFailure) {
            Log.e(TAG, "❌ Failed to add: ${addResult.exceptionOrNull()?.message}")
        }
    }

    /**
     * Example 3: Rename an existing favorite
     */
    suspend fun exampleRenameExistingFavorite() {
        Log.d(TAG, "=== Example 3: Rename Existing Favorite ===")

        val categoryName = "Charging Locations"

        // Download existing favorites
        val downloadResult = authRepository.downloadFavoritesGpx(categoryName)

        // Unlike Example 1, the failure paths in this routine return without logging anything.
        if (downloadResult.isFailure) {
            return
        }

        val existingFavorites = downloadResult.getOrNull() ?: emptyList()
        val locationToRename = existingFavorites.getOrNull(0)

        if (locationToRename == null) {
            return
        }

        // The name is captured before the copy changes it, because the update call needs the name
        // the favorite currently has.
        val oldName = locationToRename.name
        Log.d(TAG, "Renaming '${oldName}' to 'Renamed Location'")

        // Modify name
        val renamedLocation = locationToRename.copy(
            name = "Renamed Location",
            lastModified = System.currentTimeMillis()
        )

        // Upload with preserved original name
        val updateResult = osmandSyncService.updateFavorite(
            location = renamedLocation,
            categoryName = categoryName,
            currentName = oldName, // Pass original name to identify the favorite
            index = 0
        )

        // The log does not repeat the names; oldName was logged before the call.
        if (updateResult.isSuccess) {
            Log.d(TAG, "✅ Successfully renamed favorite!")
        } else if (updateResult.isFailure) {
            Log.e(TAG, "❌ Failed to rename: ${updateResult.exceptionOrNull()?.message}")
        }
    }

    /**
     * Example 4: Move favorite to different category
     */
    suspend fun exampleMoveFavoriteToNewCategory() {
        Log.d(TAG, "=== Example 4: Move Favorite to Different Category ===")

        // Favorites are read from the source category and written to the target one.
        val sourceCategoryName = "Charging Locations"
        val targetCategoryName = "My Favorites"

        // Download from source category
        val downloadResult = authRepository.downloadFavoritesGpx(sourceCategoryName)

        if (downloadResult.isFailure) {
            return
        }

        val existingFavorites = downloadResult.getOrNull() ?: emptyList()
        // firstOrNull() picks the same element as getOrNull(0) in the other routines.
        val locationToMove = existingFavorites.firstOrNull()

        if (locationToMove == null) {
            return
        }

        Log.d(TAG, "Moving '${locationToMove.name}' from '$sourceCategoryName' to '$targetCategoryName'")

        // Add to new category; the location is not removed from the source category
        val addResult = osmandSyncService.addFavorite(
            location = locationToMove,
            categoryName = targetCategoryName
        )

        // Any non-success Result lands in the else branch.
        if (addResult.isSuccess) {
            Log.d(TAG, "✅ Added to new category")
        } else {
            Log.e(TAG, "❌ Failed to move: ${addResult.exceptionOrNull()?.message}")
        }
    }

    /**
     * Example 5: Batch update multiple favorites
     */
    suspend fun exampleBatchUpdateFavorites() {
        Log.d(TAG, "=== Example 5: Batch Update Favorites ===")

        val categoryName = "Charging Locations"

        // Download existing favorites
        val downloadResult = authRepository.downloadFavoritesGpx(categoryName)

        if (downloadResult.isFailure) {
            return
        }

        // An empty list makes the loop below run zero times, and the summary then reports 0
        // success and 0 failed.
        val existingFavorites = downloadResult.getOrNull() ?: emptyList()
        Log.d(TAG, "Updating ${existingFavorites.size} favorites...")

        // Counters are local, so each call reports only its own batch; successCount plus
        // failureCount ends equal to the list size.
        var successCount = 0
        var failureCount = 0

        // Update each favorite
        existingFavorites.forEachIndexed { index, location ->
            // Modify location (prefix the description with "[Verified]")
            val updatedLocation = location.copy(
                description = "[Verified] ${location.description ?: ""}",
                lastModified = System.currentTimeMillis()
            )

            // Each index is the element's position in the list downloaded above. A description of
            // "Fast" becomes "[Verified] Fast", and a null one becomes "[Verified] " with a
            // trailing space.
            val updateResult = osmandSyncService.updateFavorite(
                location = updatedLocation,
                categoryName = categoryName,
                currentName = location.name,
                index = index
            )

            // Failures are counted and logged, and the loop continues with the next favorite
            // rather than stopping.
            if (updateResult.isSuccess) {
                successCount++
                Log.d(TAG, "Updated ${index + 1}/${existingFavorites.size}: ${location.name}")
            } else {
                failureCount++
                Log.e(TAG, "Failed ${index + 1}/${existingFavorites.size}: ${location.name}")
            }

            // Small delay between updates
            delay(500)
        }

        // The 500 ms pause runs after every element, including the last, so 4 favorites take at
        // least 2 seconds of waiting in total.
        Log.d(TAG, "Batch update complete: $successCount success, $failureCount failed")
    }

    /**
     * Example 6: Error handling and retry logic
     */
    suspend fun exampleErrorHandlingAndRetry() {
        Log.d(TAG, "=== Example 6: Error Handling ===")

        // Fields not named here take the Location constructor's defaults.
        val location = Location(
            id = "test-${System.currentTimeMillis()}",
            name = "Test Location",
            latitude = -27.5,
            longitude = 153.0,
            socketTypes = emptyList(),
            publicPrivate = LocationAccessType.PUBLIC,
            hasFee = false,
            gpoCount = 1,
            color = "#FF0000",
            icon = "special_star",
            lastModified = System.currentTimeMillis(),
            syncStatus = SyncStatus.PENDING
        )

        val categoryName = "Charging Locations"
        // With maxRetries = 3 there are at most 3 addFavorite calls and at most 2 waits of 2000
        // ms, so up to 4 seconds of waiting.
        val maxRetries = 3

        // Retry logic
        var attempt = 0
        var success = false

        // The loop ends on the first success, or once attempt reaches maxRetries.
        while (attempt < maxRetries && !success) {
            // attempt is incremented before the call, so log messages count from 1.
            attempt++
            Log.d(TAG, "Attempt $attempt/$maxRetries")

            // The same location object, with the same id, is sent on every attempt.
            val result = osmandSyncService.addFavorite(location, categoryName)

            when {
                result.isSuccess -> {
                    Log.d(TAG, "✅ Success on attempt $attempt")
                    success = true
                }
                result.isFailure -> {
                    val error = result.exceptionOrNull()
                    // The fallback text covers a failure whose exception has no message.
                    Log.e(TAG, "❌ Attempt $attempt failed: ${error?.message ?: "Unknown error"}")

                    // The wait is skipped after the last attempt, so a final failure is reported
                    // at once.
                    if (attempt < maxRetries) {
                        Log.d(TAG, "Retrying in 2 seconds...")
                        delay(2000)
                    }
                }
            }
        }

        // This is reached with success still false only after all maxRetries attempts have failed.
        if (!success) {
            Log.e(TAG, "❌ Failed after $maxRetries attempts")
        }
    }
}
