/*
 * Keeps charging locations only in the local database, through the DAO, and wraps every outcome in
 * a Result. Reads take one snapshot of the DAO's location flow and turn each row into a Location
 * through the private conversion extensions. New locations are reverse geocoded first and then
 * inserted, while updates and batch saves are converted and written as given. The OsmAnd and sync
 * operations either fail outright or just reread local data. Exceptions thrown inside the try
 * blocks become Result.failure instead of reaching the caller.
 */
package com.a42r.pevplugshare.data.repository

import android.util.Log
import com.a42r.pevplugshare.data.api.OsmandCategory
import com.a42r.pevplugshare.data.db.dao.LocationDao
import com.a42r.pevplugshare.data.db.entity.LocationEntity
import com.a42r.pevplugshare.data.model.Location
import com.a42r.pevplugshare.data.model.LocationAccessType
import com.a42r.pevplugshare.data.model.OsmandSyncStatus
import com.a42r.pevplugshare.data.model.SocketType
import com.a42r.pevplugshare.data.model.SyncStatus
import com.a42r.pevplugshare.data.remote.GeocodingResult
import com.a42r.pevplugshare.data.remote.GeocodingService
import com.a42r.pevplugshare.domain.repository.LocationRepository
import com.a42r.pevplugshare.util.DistanceCalculator
import kotlinx.coroutines.flow.first

/**
 * Local-only implementation of LocationRepository.
 * Stores all location data in the local database.
 */
class LocalLocationRepository(
    private val locationDao: LocationDao,
    private val geocodingService: GeocodingService
) : LocationRepository {

    /**
     * Shared log tag for every Log call in this repository.
     */
    companion object {
        private const val TAG = "LocalLocationRepository"
    }

    /**
     * Always returns the same single fixed category, whatever is stored; the categoryName
     * arguments of the other methods are ignored in this class.
     */
    override suspend fun getCategories(): Result<List<OsmandCategory>> {
        return Result.success(
            listOf(OsmandCategory("Charging Stations", "#1f6b2a"))
        )
    }

    /**
     * Every stored location is returned whatever categoryName is, so any category name gives the
     * same list.
     */
    override suspend fun getLocationsByCategory(categoryName: String): Result<List<Location>> {
        return try {
            Log.d(TAG, "📂 getLocationsByCategory() called for: $categoryName")
            // first() suspends until the flow emits once and then stops collecting, so the result
            // is a point-in-time list that does not follow later changes.
            val entities = locationDao.getAllLocations().first()
            Log.d(TAG, "  Retrieved ${entities.size} locations from DB")
            val locations = entities.map { it.toLocation() }
            // Log each location's description field
            locations.forEach { loc ->
                Log.d(TAG, "    - ${loc.id}: description='${loc.description?.take(50)}...'")
            }
            Result.success(locations)
        } catch (e: Exception) {
            Log.e(TAG, "❌ getLocationsByCategory() failed: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * A geocoding Error does not stop the insert: the location is then saved with the fields the
     * caller supplied.
     */
    override suspend fun addLocation(
        location: Location,
        categoryName: String
    ): Result<Location> {
        return try {
            Log.d(TAG, "Adding location: ${location.name} at (${location.latitude}, ${location.longitude})")

            // Perform reverse geocoding to get address fields
            var updatedLocation = location
            Log.d(TAG, "Performing reverse geocoding for new location")
            // If reverseGeocode throws instead of returning an Error, the catch below returns a
            // failure and nothing is inserted.
            val geocodingResult = geocodingService.reverseGeocode(location.latitude, location.longitude)
            Log.d(TAG, "Geocoding result for new location: $geocodingResult")

            when (geocodingResult) {
                is GeocodingResult.Success -> {
                    // Use displayName if available, otherwise fall back to businessName
                    val poiName = geocodingResult.displayName ?: geocodingResult.businessName
                    // Use the geocoded name only when the location has no name of its own
                    val finalName = if (location.name.isBlank() && geocodingResult.displayName != null) {
                        geocodingResult.displayName
                    } else {
                        location.name
                    }
                    // The geocoded address fields replace the caller's values even when they are
                    // null.
                    updatedLocation = location.copy(
                        name = finalName,
                        businessName = poiName,
                        streetAddress = geocodingResult.streetAddress,
                        suburb = geocodingResult.suburb,
                        state = geocodingResult.state,
                        postcode = geocodingResult.postcode
                    )
                    Log.d(TAG, "Location updated with geocoded data: name='$finalName', businessName='$poiName', streetAddress=${geocodingResult.streetAddress}, suburb=${geocodingResult.suburb}, state=${geocodingResult.state}, postcode=${geocodingResult.postcode}")
                }
                is GeocodingResult.Error -> {
                    Log.w(TAG, "Geocoding failed for new location: ${geocodingResult.message}")
                }
            }

            // The returned location is the in-memory copy that was inserted, not a row read back
            // from the DAO.
            val entity = updatedLocation.toLocationEntity()
            locationDao.insertLocation(entity)
            Result.success(updatedLocation)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Writes the converted location through the DAO update and returns the input object unchanged;
     * categoryName is not used.
     */
    override suspend fun updateLocation(
        location: Location,
        categoryName: String
    ): Result<Location> {
        return try {
            Log.d(TAG, "📝 updateLocation() called")
            Log.d(TAG, "  Location ID: ${location.id}")
            Log.d(TAG, "  GPO Count: ${location.gpoCount}")
            Log.d(TAG, "  Description: '${location.description}'")
            Log.d(TAG, "  Additional Info: '${location.additionalInfo}'")
            Log.d(TAG, "  OsmAnd Metadata:")
            Log.d(TAG, "    osmandSyncedToServer: ${location.osmandSyncedToServer}")
            Log.d(TAG, "    osmandOriginalName: ${location.osmandOriginalName}")
            Log.d(TAG, "    osmandGpxIndex: ${location.osmandGpxIndex}")
            val entity = location.toLocationEntity()
            Log.d(TAG, "  Entity GPO Count: ${entity.gpoCount}")
            Log.d(TAG, "  Converting to entity...")
            locationDao.updateLocation(entity)
            Log.d(TAG, "✓ updateLocation() completed successfully")
            Result.success(location)
        } catch (e: Exception) {
            Log.e(TAG, "❌ updateLocation() failed: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * Always fails with UnsupportedOperationException, so callers must treat a failure here as
     * expected and not retry it.
     */
    override suspend fun updateLocationToOsmand(
        location: Location,
        categoryName: String,
        index: Int,
        updateTime: Long
    ): Result<Unit> {
        // Local repository doesn't sync to OSMAnd, so just return failure
        return Result.failure(
            UnsupportedOperationException("LocalLocationRepository does not sync to OSMAnd")
        )
    }

    /**
     * Succeeds whenever the DAO call returns without throwing.
     */
    override suspend fun deleteLocation(locationId: String): Result<Unit> {
        return try {
            locationDao.deleteLocationById(locationId)
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Gives the same result as getLocationsByCategory, including its failures.
     */
    override suspend fun syncLocations(categoryName: String): Result<List<Location>> {
        // No-op - just return all local locations (no server to sync from)
        return getLocationsByCategory(categoryName)
    }

    /**
     * Scans every stored location, keeps those whose distance is at most radiusMeters (inclusive),
     * and sorts them nearest first. For example, with radius 500 and distances 510, 120 and 480,
     * the result is the pair at 120 followed by the pair at 480.
     */
    override suspend fun findNearbyLocations(
        latitude: Double,
        longitude: Double,
        radiusMeters: Double,
        categoryName: String
    ): Result<List<Pair<Location, Double>>> {
        return try {
            // getOrThrow rethrows a read failure, and the catch below turns it back into
            // Result.failure.
            val allLocations = getLocationsByCategory(categoryName).getOrThrow()

            Log.d(TAG, "findNearbyLocations: checking ${allLocations.size} locations for nearby ($latitude, $longitude) within ${radiusMeters}m")

            val nearby = allLocations
                .mapNotNull { location ->
                    val distance = DistanceCalculator.calculateDistance(
                        latitude, longitude,
                        location.latitude, location.longitude
                    )
                    if (distance <= radiusMeters) {
                        Log.d(TAG, "  ✓ ${location.name}: ${distance}m")
                        location to distance
                    } else {
                        null
                    }
                }
                .sortedBy { it.second }

            Log.d(TAG, "findNearbyLocations result: ${nearby.size} locations found")
            Result.success(nearby)
        } catch (e: Exception) {
            Log.e(TAG, "findNearbyLocations error: ${e.message}", e)
            Result.failure(e)
        }
    }

    // ============================================
    // Conversion Functions
    // ============================================

    private fun LocationEntity.toLocation(): Location {
        // publicPrivate and syncStatus go through valueOf, which throws on a name it does not
        // recognise and so fails the whole read. Photos always start empty. A blank imagePaths
        // gives an empty list, because splitting "" would give one empty path.
        return Location(
            id = id,
            name = name,
            description = description,
            latitude = latitude,
            longitude = longitude,
            socketTypes = parseSocketTypes(socketTypes),
            publicPrivate = LocationAccessType.valueOf(publicPrivate),
            hasFee = hasFee,
            gpoCount = gpoCount,
            openingHours = openingHours,
            additionalInfo = additionalInfo,
            providerName = providerName,
            providerWebsite = providerWebsite,
            chargingCosts = chargingCosts,
            color = color,
            icon = icon,
            lastModified = lastModified,
            isFavourite = isFavourite,
            syncStatus = SyncStatus.valueOf(syncStatus),
            photos = emptyList(),
            imagePaths = if (imagePaths.isNotBlank()) imagePaths.split(",") else emptyList(),
            null,
            businessName = businessName,
            // Address fields
            streetAddress = streetAddress,
            suburb = suburb,
            state = state,
            postcode = postcode,
            // OsmAnd metadata
            osmandOriginalName = osmandOriginalName,
            osmandGpxIndex = osmandGpxIndex,
            osmandSyncSource = osmandSyncSource,
            osmandLastSyncedAt = osmandLastSyncedAt,
            osmandSyncedToServer = osmandSyncedToServer,
            osmandSyncedUsernames = osmandSyncedUsernames,
            osmandSyncStatus = try {
                // An unrecognised stored value falls back to LOCAL_ONLY instead of failing the
                // read.
                OsmandSyncStatus.valueOf(osmandSyncStatus)
            } catch (e: Exception) {
                OsmandSyncStatus.LOCAL_ONLY
            }
        )
    }

    /**
     * Lists are stored as comma-joined strings: socket types and the access type by enum name,
     * which parseSocketTypes and valueOf read back in toLocation.
     */
    private fun Location.toLocationEntity(): LocationEntity {
        return LocationEntity(
            id = id,
            name = name,
            description = description,
            latitude = latitude,
            longitude = longitude,
            socketTypes = socketTypes.joinToString(",") { it.name },
            publicPrivate = publicPrivate.name,
            hasFee = hasFee,
            gpoCount = gpoCount,
            openingHours = openingHours,
            additionalInfo = additionalInfo,
            providerName = providerName,
            providerWebsite = providerWebsite,
            chargingCosts = chargingCosts,
            color = color,
            icon = icon,
            lastModified = lastModified,
            isFavourite = isFavourite,
            syncStatus = syncStatus.value,
            imagePaths = imagePaths.joinToString(","),
            null,
            false,
            null,
            businessName = businessName,
            streetAddress = streetAddress,
            suburb = suburb,
            state = state,
            postcode = postcode,
            // OsmAnd metadata
            osmandOriginalName = osmandOriginalName,
            osmandGpxIndex = osmandGpxIndex,
            osmandSyncSource = osmandSyncSource,
            osmandLastSyncedAt = osmandLastSyncedAt,
            osmandSyncedToServer = osmandSyncedToServer,
            osmandSyncedUsernames = osmandSyncedUsernames,
            osmandSyncStatus = osmandSyncStatus.value
        )
    }

    /**
     * Blank input gives an empty list. Each comma-separated token is trimmed, and a token that
     * matches no SocketType constant is dropped, so " A, unknown" keeps only the constant named A
     * if one exists.
     */
    private fun parseSocketTypes(socketTypeString: String): List<SocketType> {
        return if (socketTypeString.isBlank()) {
            emptyList()
        } else {
            socketTypeString.split(",").mapNotNull {
                try {
                    SocketType.valueOf(it.trim())
                } catch (e: Exception) {
                    null
                }
            }
        }
    }

    /**
     * Deletes every row whose osmandSyncSource is exactly "OSMAND" one at a time, then calls
     * deleteOsmandLocations, and returns the sum of both counts. For example, 3 rows deleted
     * individually plus 2 reported by the DAO gives 5.
     */
    override suspend fun deleteAllOsmandLocations(): Result<Int> {
        return try {
            // GPX imports keep the waypoint name as id; their sync source marks them.
            val imported = locationDao.getAllLocations().first().filter { it.osmandSyncSource == "OSMAND" }
            imported.forEach { locationDao.deleteLocation(it) }
            Result.success(locationDao.deleteOsmandLocations() + imported.size)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Save locations directly to the local database
     * @param locations List of locations to save
     * @param categoryName Category identifier (unused in local-only mode)
     * @return Result with count of saved locations
     */
    override suspend fun saveLocationsToLocalDb(
        locations: List<Location>,
        categoryName: String
    ): Result<Int> {
        // Converts every location and hands them to the DAO in one batch call.
        return try {
            val entities = locations.map { it.toLocationEntity() }
            locationDao.insertLocations(entities)
            Log.d(TAG, "✅ Saved ${entities.size} locations to local database")
            // The count is the size of the input list, not a number the DAO reports, so an empty
            // list gives success with 0.
            Result.success(entities.size)
        } catch (e: Exception) {
            Log.e(TAG, "❌ Failed to save locations to local DB: ${e.message}")
            Result.failure(e)
        }
    }

    /**
     * Loads the full list just to count it.
     */
    override suspend fun getAllLocationsCount(): Int {
        return try {
            val count = locationDao.getAllLocations().first().size
            Log.i(TAG, "Location count: $count")
            count
        } catch (e: Exception) {
            Log.e(TAG, "Error getting location count", e)
            // A read error also returns 0, so callers cannot tell a failure from an empty
            // database.
            0
        }
    }
}
