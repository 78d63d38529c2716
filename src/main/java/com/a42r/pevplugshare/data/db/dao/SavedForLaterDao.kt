/*
 * Room access to the saved_for_later table, sorted newest first. Reads are available as Flows that
 * re-emit on table changes and as suspend one-shot calls. Inserts replace on id, and rows can be
 * deleted one at a time or all at once.
 */
package com.a42r.pevplugshare.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.a42r.pevplugshare.data.db.entity.SavedForLaterEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface SavedForLaterDao {
    @Query("SELECT * FROM saved_for_later ORDER BY createdAt DESC")
    fun getAllSavedForLater(): Flow<List<SavedForLaterEntity>>

    @Query("SELECT * FROM saved_for_later WHERE id = :id")
    suspend fun getSavedForLaterById(id: String): SavedForLaterEntity?

    @Query("SELECT * FROM saved_for_later ORDER BY createdAt DESC")
    suspend fun getAllSavedForLaterList(): List<SavedForLaterEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSavedForLater(savedForLater: SavedForLaterEntity)

    @Query("DELETE FROM saved_for_later WHERE id = :id")
    suspend fun deleteSavedForLater(id: String)

    @Query("DELETE FROM saved_for_later")
    suspend fun deleteAllSavedForLater()

    @Query("SELECT COUNT(*) FROM saved_for_later")
    suspend fun getSavedForLaterCount(): Int

    /**
     * Gives the same count as getSavedForLaterCount, but as a Flow that emits a new value whenever
     * the table changes.
     */
    @Query("SELECT COUNT(*) FROM saved_for_later")
    fun getSavedForLaterCountFlow(): Flow<Int>
}
