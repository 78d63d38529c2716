/*
 * Room data access for the locations table. List queries the UI can watch return Flows that emit
 * again when the table changes, while one-off reads and writes are suspend calls. Sync work
 * depends on two things. The syncStatus column's PENDING, MODIFIED and SYNCED values separate
 * local edits from server copies. Rows whose id starts with osmand_ or ocm_ form an imported group
 * that can be listed or deleted together.
 */
package com.a42r.pevplugshare.data.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.a42r.pevplugshare.data.db.entity.LocationEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface LocationDao {
    @Query("SELECT * FROM locations ORDER BY name ASC")
    fun getAllLocations(): Flow<List<LocationEntity>>

    @Query("SELECT * FROM locations WHERE id = :id")
    suspend fun getLocationById(id: String): LocationEntity?

    @Query("""
        SELECT * FROM locations 
        WHERE latitude BETWEEN :latitude - :radiusKm AND :latitude + :radiusKm
        AND longitude BETWEEN :longitude - :radiusKm AND :longitude + :radiusKm
        ORDER BY ABS(latitude - :latitude) + ABS(longitude - :longitude)
    """)
    /**
     * Returns a box of ±radiusKm around the point, in the same units as the stored coordinates,
     * sorted by the sum of absolute coordinate differences. For example, latitude 10 with radius
     * 0.5 keeps latitudes from 9.5 to 10.5.
     */
    suspend fun getLocationsNearby(latitude: Double, longitude: Double, radiusKm: Double): List<LocationEntity>

    @Query("SELECT * FROM locations WHERE isFavourite = 1 ORDER BY name ASC")
    fun getFavouriteLocations(): Flow<List<LocationEntity>>

    /**
     * Matches the query anywhere in the name or the description. An empty query becomes '%%',
     * which matches every row that has a non-null name or description.
     */
    @Query("SELECT * FROM locations WHERE name LIKE '%' || :query || '%' OR description LIKE '%' || :query || '%' ORDER BY name ASC")
    fun searchLocations(query: String): Flow<List<LocationEntity>>

    /**
     * If a row with the same primary key exists, it is replaced rather than causing an error.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLocation(location: LocationEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLocations(locations: List<LocationEntity>)

    @Update
    suspend fun updateLocation(location: LocationEntity)

    @Delete
    suspend fun deleteLocation(location: LocationEntity)

    @Query("DELETE FROM locations WHERE id = :id")
    suspend fun deleteLocationById(id: String)

    /**
     * Returns how many rows were deleted, so the caller can see whether any imported locations
     * existed.
     */
    @Query("DELETE FROM locations WHERE id LIKE 'osmand_%' OR id LIKE 'ocm_%'")
    suspend fun deleteOsmandLocations(): Int

    @Query("DELETE FROM locations")
    suspend fun deleteAllLocations()

    /**
     * Returns rows that exist only locally or that have local changes not yet sent to the server.
     */
    @Query("SELECT * FROM locations WHERE syncStatus = 'PENDING' OR syncStatus = 'MODIFIED'")
    suspend fun getModifiedLocations(): List<LocationEntity>

    @Query("SELECT * FROM locations WHERE syncStatus = 'SYNCED'")
    suspend fun getServerSyncedLocations(): List<LocationEntity>

    @Query("SELECT * FROM locations WHERE id LIKE 'osmand_%' OR id LIKE 'ocm_%'")
    suspend fun getOsmandLocations(): List<LocationEntity>

    /**
     * Sets only the four server-sync columns on one row and leaves the user-edited fields as they
     * are. An unknown id updates nothing.
     */
    @Query("UPDATE locations SET serverId = :serverId, serverVersion = :serverVersion, syncStatus = :syncStatus, lastSyncedAt = :syncedAt WHERE id = :id")
    suspend fun updateServerSyncInfo(id: String, serverId: String, serverVersion: Int, syncStatus: String, syncedAt: Long)
}
