/*
 * Room access to the pending_locations queue. Rows can be read oldest first, counted, inserted
 * with replace on id, marked per sync attempt and deleted by id.
 */
package com.a42r.pevplugshare.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.a42r.pevplugshare.data.db.entity.PendingLocationEntity

@Dao
interface PendingLocationDao {
    @Query("SELECT * FROM pending_locations ORDER BY createdAt ASC")
    suspend fun getPendingLocations(): List<PendingLocationEntity>

    @Query("SELECT COUNT(*) FROM pending_locations")
    suspend fun getPendingLocationCount(): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPendingLocation(location: PendingLocationEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPendingLocations(locations: List<PendingLocationEntity>)

    /**
     * Increments the counter inside SQL and stamps the time in the same statement, so callers
     * don't have to read the row first. An unknown id changes nothing.
     */
    @Query("UPDATE pending_locations SET syncAttempts = syncAttempts + 1, lastSyncAttempt = :timestamp WHERE id = :id")
    suspend fun incrementSyncAttempts(id: String, timestamp: Long)

    @Query("DELETE FROM pending_locations WHERE id = :id")
    suspend fun deletePendingLocation(id: String)
}
