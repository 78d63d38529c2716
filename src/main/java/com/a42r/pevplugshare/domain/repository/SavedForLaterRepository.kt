/*
 * Contract for the saved-for-later list, offering both Flow streams that emit again on each change
 * and suspend one-shot reads.
 */
package com.a42r.pevplugshare.domain.repository

import com.a42r.pevplugshare.data.db.entity.SavedForLaterEntity
import kotlinx.coroutines.flow.Flow

interface SavedForLaterRepository {
    /**
     * Use the Flow to observe changes, and getAllSavedForLaterList for a single snapshot.
     */
    fun getAllSavedForLater(): Flow<List<SavedForLaterEntity>>
    suspend fun getAllSavedForLaterList(): List<SavedForLaterEntity>
    fun getSavedForLaterCountFlow(): Flow<Int>
    suspend fun getSavedForLaterCount(): Int
    /**
     * Returns null when no entry has this id.
     */
    suspend fun getSavedForLaterById(id: String): SavedForLaterEntity?
    suspend fun insertSavedForLater(savedForLater: SavedForLaterEntity)
    suspend fun deleteSavedForLater(id: String)
    suspend fun deleteAllSavedForLater()
}
