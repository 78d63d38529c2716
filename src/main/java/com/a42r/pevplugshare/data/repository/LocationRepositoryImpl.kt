/*
 * Connects the domain LocationRepository to a remote OSMAnd API. Each network method first asks
 * TokenManager for an auth header and returns a failed Result without sending a request if there
 * is none. Otherwise it runs the request inside safeApiCall and converts the outcome with
 * mapToResult. API markers become Location through toLocation, and outgoing Locations become
 * markers through toOsmandMarker. Sync and nearby search both reuse the category fetch, so they
 * share its login check and error message, while the local-database and bulk operations return
 * UnsupportedOperationException failures instead.
 */
package com.a42r.pevplugshare.data.repository

import com.a42r.pevplugshare.data.model.Location
import com.a42r.pevplugshare.data.api.OsmandCategory
import com.a42r.pevplugshare.data.remote.OsmandApiClient
import com.a42r.pevplugshare.data.remote.TokenManager
import com.a42r.pevplugshare.data.remote.safeApiCall
import com.a42r.pevplugshare.domain.repository.LocationRepository
import com.a42r.pevplugshare.util.DistanceCalculator

/**
 * Implementation of LocationRepository using OSMAND API
 */
class LocationRepositoryImpl(
    private val apiClient: OsmandApiClient,
    private val tokenManager: TokenManager
) : LocationRepository {

    companion object {
        private const val TAG = "LocationRepository"
    }

    /**
     * A null categories field in the response becomes an empty list, so a logged-in user with no
     * categories gets a success holding an empty list.
     */
    override suspend fun getCategories(): Result<List<OsmandCategory>> {
        val token = tokenManager.getAuthHeader()
            ?: return Result.failure(Exception("Please log in to OSMAnd to access your favorites"))

        return safeApiCall {
            apiClient.api.getCategories(token).categories ?: emptyList()
        }.mapToResult()
    }

    /**
     * Null markers become an empty list before the mapping, and each marker is converted to a
     * Location in server order.
     */
    override suspend fun getLocationsByCategory(categoryName: String): Result<List<Location>> {
        val token = tokenManager.getAuthHeader()
            ?: return Result.failure(Exception("Please log in to OSMAnd to access your favorites"))

        return safeApiCall {
            val response = apiClient.api.getMarkersByCategory(categoryName, token)
            (response.markers ?: emptyList()).map { it.toLocation() }
        }.mapToResult()
    }

    /**
     * The returned Location is built from the server's response, not from the argument.
     */
    override suspend fun addLocation(location: Location, categoryName: String): Result<Location> {
        val token = tokenManager.getAuthHeader()
            ?: return Result.failure(Exception("Not authenticated"))

        return safeApiCall {
            val marker = location.toOsmandMarker()
            apiClient.api.createMarker(marker, categoryName, token).toLocation()
        }.mapToResult()
    }

    /**
     * Local persistence is not handled here and always reports failure.
     */
    override suspend fun saveLocationsToLocalDb(
        locations: List<Location>,
        categoryName: String
    ): Result<Int> {
        return Result.failure(UnsupportedOperationException("Use LocalLocationRepository"))
    }

    /**
     * location.id identifies which marker the request replaces, and the result is again built from
     * the response.
     */
    override suspend fun updateLocation(location: Location, categoryName: String): Result<Location> {
        val token = tokenManager.getAuthHeader()
            ?: return Result.failure(Exception("Not authenticated"))

        return safeApiCall {
            val marker = location.toOsmandMarker()
            apiClient.api.updateMarker(location.id, marker, categoryName, token).toLocation()
        }.mapToResult()
    }

    override suspend fun deleteLocation(locationId: String): Result<Unit> {
        val token = tokenManager.getAuthHeader()
            ?: return Result.failure(Exception("Not authenticated"))

        return safeApiCall {
            apiClient.api.deleteMarker(locationId, token)
        }.mapToResult()
    }

    override suspend fun updateLocationToOsmand(
        location: Location,
        categoryName: String,
        index: Int,
        updateTime: Long
    ): Result<Unit> {
        // Not handled by this repository; OsmandLocationSyncService does this
        return Result.failure(UnsupportedOperationException("Use OsmandLocationSyncService"))
    }

    /**
     * No caching or merging is done, and a failed fetch is returned unchanged.
     */
    override suspend fun syncLocations(categoryName: String): Result<List<Location>> {
        // Sync is just a fresh API call
        return getLocationsByCategory(categoryName)
    }

    /**
     * With radiusMeters 500, a location at 320 is kept, one at exactly 500 is kept because the
     * test is inclusive, and one at 740 is dropped. Results are sorted by ascending distance.
     * Result.map only transforms a success, so a login or API failure passes through untouched.
     */
    override suspend fun findNearbyLocations(
        latitude: Double,
        longitude: Double,
        radiusMeters: Double,
        categoryName: String
    ): Result<List<Pair<Location, Double>>> {
        return getLocationsByCategory(categoryName).map { locations ->
            locations.mapNotNull { loc ->
                val distance = DistanceCalculator.calculateDistance(latitude, longitude, loc.latitude, loc.longitude)
                if (distance <= radiusMeters) loc to distance else null
            }.sortedBy { it.second }
        }
    }

    override suspend fun deleteAllOsmandLocations(): Result<Int> {
        return Result.failure(UnsupportedOperationException("Bulk deletion of OSMAnd locations not supported via API"))
    }

    override suspend fun getAllLocationsCount(): Int = 0
}
