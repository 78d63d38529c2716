/*
 * Contract for reading categories and locations, storing them locally, searching nearby, editing
 * and syncing. Most calls wrap their outcome in Result, and getAllLocationsCount returns a plain
 * Int.
 */
package com.a42r.pevplugshare.domain.repository

import com.a42r.pevplugshare.data.api.OsmandCategory
import com.a42r.pevplugshare.data.model.Location

interface LocationRepository {
    suspend fun getCategories(): Result<List<OsmandCategory>>
    suspend fun getLocationsByCategory(categoryName: String): Result<List<Location>>
    suspend fun saveLocationsToLocalDb(locations: List<Location>, categoryName: String): Result<Int>
    /**
     * radiusMeters defaults to 250.0, but categoryName comes after it with no default, so a caller
     * who wants the default radius must pass categoryName by name.
     */
    suspend fun findNearbyLocations(latitude: Double, longitude: Double, radiusMeters: Double = 250.0, categoryName: String): Result<List<Pair<Location, Double>>>
    suspend fun addLocation(location: Location, categoryName: String): Result<Location>
    suspend fun updateLocation(location: Location, categoryName: String): Result<Location>
    /**
     * Unlike updateLocation, this takes an index and an update time and returns no location.
     */
    suspend fun updateLocationToOsmand(location: Location, categoryName: String, index: Int, updateTime: Long): Result<Unit>
    suspend fun deleteLocation(locationId: String): Result<Unit>
    /**
     * Returns an Int inside the Result rather than Unit.
     */
    suspend fun deleteAllOsmandLocations(): Result<Int>
    suspend fun getAllLocationsCount(): Int
    suspend fun syncLocations(categoryName: String): Result<List<Location>>
}
