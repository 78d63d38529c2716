/*
 * Manages the list of locations saved for later. loadSavedLocations reads the entities from the
 * repository and publishes a Success list labelled with coordinates. It then starts one background
 * reverse-geocoding job per item, and each job patches that item's display name in the same shared
 * StateFlow. deleteSavedForLater and mergePhotosIntoLocation change the stored data on the IO
 * dispatcher, then call loadSavedLocations to refresh the list. Any failure in them replaces the
 * state with Error. findNearbyLocations is a standalone query that looks up locations in the
 * selected category near a point.
 */
package com.a42r.pevplugshare.ui.savedforlater

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.a42r.pevplugshare.data.db.entity.PhotoEntity
import com.a42r.pevplugshare.data.db.entity.SavedForLaterEntity
import com.a42r.pevplugshare.data.model.Location
import com.a42r.pevplugshare.data.model.PhotoMetadata
import com.a42r.pevplugshare.data.remote.GeocodingResult
import com.a42r.pevplugshare.data.remote.GeocodingService
import com.a42r.pevplugshare.data.remote.TokenManager
import com.a42r.pevplugshare.domain.repository.LocationRepository
import com.a42r.pevplugshare.domain.repository.PhotoRepository
import com.a42r.pevplugshare.domain.repository.SavedForLaterRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import org.json.JSONObject

@HiltViewModel
class SavedForLaterViewModel @Inject constructor(
    private val savedForLaterRepository: SavedForLaterRepository,
    private val locationRepository: LocationRepository,
    private val photoRepository: PhotoRepository,
    private val tokenManager: TokenManager,
    private val geocodingService: GeocodingService
) : ViewModel() {

    companion object {
        private const val TAG = "SavedForLaterViewModel"
    }

    /**
     * Starts as Loading. Only this class writes it, and the public view is read-only.
     */
    private val _savedLocationsState = MutableStateFlow<SavedForLaterState>(SavedForLaterState.Loading)
    val savedLocationsState: StateFlow<SavedForLaterState> = _savedLocationsState

    fun loadSavedLocations() {
        viewModelScope.launch {
            // Only show loading if we don't have data already
            if (_savedLocationsState.value !is SavedForLaterState.Success) {
                _savedLocationsState.value = SavedForLaterState.Loading
            }
            try {
                val savedLocations = savedForLaterRepository.getAllSavedForLaterList()

                // Items are built synchronously. Bad photo metadata does not reach the catch
                // below, because deserializePhotoMetadata handles its own errors.
                val items = savedLocations.map { entity ->
                    buildItemWithCoordinates(entity)
                }

                // Show coordinates immediately
                _savedLocationsState.value = SavedForLaterState.Success(items)

                // Geocode in background and update display names
                items.forEach { item ->
                    launch(Dispatchers.IO) {
                        geocodeAndUpdateItem(item)
                    }
                }

            } catch (e: Exception) {
                Log.e(TAG, "Error loading saved locations", e)
                _savedLocationsState.value = SavedForLaterState.Error(
                    "Failed to load saved locations: ${e.message}"
                )
            }
        }
    }

    private fun buildItemWithCoordinates(entity: SavedForLaterEntity): SavedForLaterItem {
        // Splitting on commas leaves empty pieces, which the filter drops. For example,
        // "a.jpg,,b.jpg" becomes [a.jpg, b.jpg], and a blank field gives an empty list.
        val photoPaths = entity.photoPaths.split(",").filter { it.isNotBlank() }
        val metadata = deserializePhotoMetadata(entity.photoMetadata)
        // Four decimals, so a latitude of 12.345678 shows as 12.3457. The default locale decides
        // the decimal separator.
        val coordinatesText = String.format("Lat: %.4f, Lng: %.4f", entity.latitude, entity.longitude)
        // Computed once when the item is built, so the text is not refreshed as time passes.
        val timeAgo = formatTimeAgo(entity.createdAt)

        return SavedForLaterItem(
            id = entity.id,
            latitude = entity.latitude,
            longitude = entity.longitude,
            bearing = entity.bearing,
            photoPaths = photoPaths,
            photoMetadata = metadata,
            createdAt = entity.createdAt,
            locationDisplayName = coordinatesText,
            coordinatesText = coordinatesText,
            createdAtText = timeAgo
        )
    }

    private suspend fun geocodeAndUpdateItem(item: SavedForLaterItem) {
        try {
            val result = geocodingService.reverseGeocode(item.latitude, item.longitude)
            val displayName = when (result) {
                is GeocodingResult.Success -> {
                    // Joins whichever parts are present. Suburb "X", state "Y" and postcode "1234"
                    // give "X, Y 1234"; only a postcode gives "1234"; no parts give "Unknown
                    // location".
                    buildString {
                        if (!result.suburb.isNullOrBlank()) append(result.suburb)
                        if (!result.state.isNullOrBlank()) {
                            if (isNotEmpty()) append(", ")
                            append(result.state)
                        }
                        if (!result.postcode.isNullOrBlank()) {
                            if (isNotEmpty()) append(" ")
                            append(result.postcode)
                        }
                        if (isEmpty()) append("Unknown location")
                    }
                }
                is GeocodingResult.Error -> "Unknown location"
            }
            updateItemDisplayName(item.id, displayName)
        } catch (e: Exception) {
            Log.e(TAG, "Error geocoding item ${item.id}", e)
            updateItemDisplayName(item.id, "Unknown location")
        }
    }

    private fun updateItemDisplayName(itemId: String, displayName: String) {
        // update retries its compare-and-set, so concurrent writes from the parallel geocoding
        // jobs are not lost; the lambda may therefore run more than once. If the state is Loading
        // or Error, the name is dropped.
        _savedLocationsState.update { currentState ->
            if (currentState is SavedForLaterState.Success) {
                val updatedItems = currentState.items.map { item ->
                    if (item.id == itemId) {
                        item.copy(locationDisplayName = displayName)
                    } else {
                        item
                    }
                }
                SavedForLaterState.Success(updatedItems)
            } else currentState
        }
    }

    /**
     * Expects a JSON object keyed by photo path, with one metadata object per key. On an
     * exception, parsing stops and the entries read so far are returned, so the result may be
     * partial or empty.
     */
    private fun deserializePhotoMetadata(jsonString: String): Map<String, PhotoMetadata> {
        val metadataMap = mutableMapOf<String, PhotoMetadata>()
        try {
            val jsonObject = JSONObject(jsonString)
            val keys = jsonObject.keys()

            while (keys.hasNext()) {
                val path = keys.next()
                val metadataJson = jsonObject.getJSONObject(path)

                val metadata = PhotoMetadata(
                    hasGpsData = metadataJson.optBoolean("hasGpsData", false),
                    latitude = metadataJson.optDouble("latitude", 0.0),
                    longitude = metadataJson.optDouble("longitude", 0.0),
                    bearing = if (metadataJson.has("bearing") && !metadataJson.isNull("bearing")) metadataJson.getDouble("bearing").toFloat() else null
                )

                if (metadataJson.has("focusRect")) {
                    // focusRect is stored as a string and parsed separately, so it is set on the
                    // constructed object only when the key exists.
                    metadata.focusRect = PhotoMetadata.deserializeRectF(metadataJson.getString("focusRect"))
                }

                metadataMap[path] = metadata
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error deserializing metadata", e)
        }
        return metadataMap
    }

    /**
     * Thresholds are in milliseconds: minute, hour, day, week. Integer division truncates, so 90
     * minutes (5,400,000) gives "1 hour(s) ago". A timestamp in the future makes diff negative,
     * which gives "Just now".
     */
    private fun formatTimeAgo(timestamp: Long): String {
        val now = System.currentTimeMillis()
        val diff = now - timestamp

        return when {
            diff < 60_000 -> "Just now"
            diff < 3_600_000 -> "${diff / 60_000} minute(s) ago"
            diff < 86_400_000 -> "${diff / 3_600_000} hour(s) ago"
            diff < 604_800_000 -> "${diff / 86_400_000} day(s) ago"
            else -> "${diff / 604_800_000} week(s) ago"
        }
    }

    /**
     * Photo files are removed before the record. Each file's error is logged and skipped, and the
     * result of File.delete is ignored. If no entity has this id, no files are touched and the
     * repository delete still runs.
     */
    suspend fun deleteSavedForLater(id: String, deletePhotoFiles: Boolean = true) {
        withContext(Dispatchers.IO) {
            try {
                // Delete photo files if requested
                if (deletePhotoFiles) {
                    val savedForLater = savedForLaterRepository.getSavedForLaterById(id)
                    savedForLater?.let { entity ->
                        val photoPaths = entity.photoPaths.split(",").filter { it.isNotBlank() }
                        photoPaths.forEach { path ->
                            try {
                                val file = File(path)
                                if (file.exists()) {
                                    file.delete()
                                }
                            } catch (e: Exception) {
                                Log.e(TAG, "Error deleting photo file: $path", e)
                            }
                        }
                    }
                }

                // Delete from repository
                savedForLaterRepository.deleteSavedForLater(id)

                // loadSavedLocations only launches a coroutine, so this function returns before
                // the list has reloaded.
                loadSavedLocations() // Refresh list
            } catch (e: Exception) {
                Log.e(TAG, "Error deleting saved for later", e)
                _savedLocationsState.value = SavedForLaterState.Error(
                    "Failed to delete: ${e.message}"
                )
            }
        }
    }

    suspend fun findNearbyLocations(latitude: Double, longitude: Double): List<Pair<Location, Double>> {
        return withContext(Dispatchers.IO) {
            // Falls back to "Charging Locations" when no category is selected.
            // mergePhotosIntoLocation uses the same fallback.
            val category = tokenManager.getSelectedCategory() ?: "Charging Locations"
            Log.d(TAG, "findNearbyLocations: lat=$latitude, lon=$longitude, category=$category")
            // 250.0 is passed to the repository as the search radius argument.
            val result = locationRepository.findNearbyLocations(latitude, longitude, 250.0, category)
            // A failed Result becomes an empty list instead of throwing to the caller.
            val locations = result.getOrElse { emptyList() }
            // Ascending by the Double paired with each location.
            val sorted = locations.sortedBy { it.second }
            Log.d(TAG, "findNearbyLocations result: ${sorted.size} locations found")
            sorted
        }
    }

    /**
     * Steps run in order: insert photo records, update the location, delete the saved entry,
     * reload. An exception partway leaves the earlier steps in place and sets the state to Error.
     */
    suspend fun mergePhotosIntoLocation(
        item: SavedForLaterItem,
        targetLocation: Location,
        newPhotoPaths: List<String>
    ) {
        withContext(Dispatchers.IO) {
            try {
                val category = tokenManager.getSelectedCategory() ?: "Charging Locations"

                // Add new photos to the location
                val updatedPhotoPaths = targetLocation.imagePaths + newPhotoPaths

                // Insert a photo record for each new photo
                val timestamp = System.currentTimeMillis()
                newPhotoPaths.forEach { photoPath ->
                    val photoEntity = PhotoEntity(
                        id = UUID.randomUUID().toString(),
                        locationId = targetLocation.id,
                        filePath = photoPath,
                        timestamp = timestamp
                    )
                    photoRepository.insertPhoto(photoEntity)
                }

                // Update location with new photo paths
                val updatedLocation = targetLocation.copy(imagePaths = updatedPhotoPaths)
                // The location update receives the same category that was used for the lookup.
                locationRepository.updateLocation(updatedLocation, category)

                // Delete the saved for later entry
                savedForLaterRepository.deleteSavedForLater(item.id)

                // Reload the list
                loadSavedLocations()

            } catch (e: Exception) {
                Log.e(TAG, "Error merging photos into location", e)
                _savedLocationsState.value = SavedForLaterState.Error(
                    "Merge failed: ${e.message}"
                )
            }
        }
    }
}
