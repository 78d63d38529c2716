/*
 * Implements SavedForLaterRepository by delegating every call to SavedForLaterDao. Both the list
 * and the count are offered two ways: as an observable Flow and as a one-shot suspend read.
 * Deletion works either by id or for all entries at once.
 */
package com.a42r.pevplugshare.data.repository

import com.a42r.pevplugshare.data.db.dao.SavedForLaterDao
import com.a42r.pevplugshare.data.db.entity.SavedForLaterEntity
import com.a42r.pevplugshare.domain.repository.SavedForLaterRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

/**
 * Singleton together with the injected constructor lets the DI container share one instance.
 */
@Singleton
class SavedForLaterRepositoryImpl @Inject constructor(
    private val savedForLaterDao: SavedForLaterDao
) : SavedForLaterRepository {

    override suspend fun insertSavedForLater(savedForLater: SavedForLaterEntity) {
        savedForLaterDao.insertSavedForLater(savedForLater)
    }

    /**
     * The Flow form lets observers receive the list from the DAO, while getAllSavedForLaterList
     * returns a single snapshot.
     */
    override fun getAllSavedForLater(): Flow<List<SavedForLaterEntity>> {
        return savedForLaterDao.getAllSavedForLater()
    }

    override suspend fun getAllSavedForLaterList(): List<SavedForLaterEntity> {
        return savedForLaterDao.getAllSavedForLaterList()
    }

    override suspend fun getSavedForLaterCount(): Int {
        return savedForLaterDao.getSavedForLaterCount()
    }

    /**
     * Flow counterpart of getSavedForLaterCount, for observing the count instead of reading it
     * once.
     */
    override fun getSavedForLaterCountFlow(): Flow<Int> {
        return savedForLaterDao.getSavedForLaterCountFlow()
    }

    override suspend fun getSavedForLaterById(id: String): SavedForLaterEntity? {
        return savedForLaterDao.getSavedForLaterById(id)
    }

    /**
     * Deletes by id alone, so callers need no entity instance.
     */
    override suspend fun deleteSavedForLater(id: String) {
        savedForLaterDao.deleteSavedForLater(id)
    }

    /**
     * Clears every saved entry in one DAO call.
     */
    override suspend fun deleteAllSavedForLater() {
        savedForLaterDao.deleteAllSavedForLater()
    }
}
