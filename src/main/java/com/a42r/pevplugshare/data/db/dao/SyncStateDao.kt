/*
 * Room access to the single sync_state record. Inserting replaces it, updating edits it, and it
 * can be read once or observed.
 */
package com.a42r.pevplugshare.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.a42r.pevplugshare.data.db.entity.SyncStateEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface SyncStateDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSyncState(syncState: SyncStateEntity)

    @Update
    suspend fun updateSyncState(syncState: SyncStateEntity)

    /**
     * Reads only the row with id 1, so the table works as a one-record store. The result is null
     * until that row is inserted.
     */
    @Query("SELECT * FROM sync_state WHERE id = 1")
    suspend fun getSyncState(): SyncStateEntity?

    @Query("SELECT * FROM sync_state WHERE id = 1")
    fun getSyncStateFlow(): Flow<SyncStateEntity?>
}
