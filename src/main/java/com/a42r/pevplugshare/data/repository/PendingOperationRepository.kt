/*
 * Stores queued operations through PendingOperationDao, mostly by forwarding calls unchanged. On
 * top of that it keeps the retry bookkeeping. A failed attempt rewrites the row with a higher
 * retry count, the attempt time and the error. A successful one removes the row entirely. Which
 * operations count as retryable or failed is decided by the DAO queries, not here.
 */
package com.a42r.pevplugshare.data.repository

import com.a42r.pevplugshare.data.db.dao.PendingOperationDao
import com.a42r.pevplugshare.data.db.entity.PendingOperationEntity
import com.a42r.pevplugshare.data.db.entity.PendingOperationType
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class PendingOperationRepository @Inject constructor(
    private val pendingOperationDao: PendingOperationDao
) {
    
    /**
     * Returns the Long produced by the DAO insert unchanged.
     */
    suspend fun addOperation(operation: PendingOperationEntity): Long {
        return pendingOperationDao.insertOperation(operation)
    }
    
    suspend fun updateOperation(operation: PendingOperationEntity) {
        pendingOperationDao.updateOperation(operation)
    }
    
    suspend fun deleteOperation(operation: PendingOperationEntity) {
        pendingOperationDao.deleteOperation(operation)
    }
    
    suspend fun deleteOperationById(operationId: Long) {
        pendingOperationDao.deleteOperationById(operationId)
    }
    
    suspend fun getOperationById(operationId: Long): PendingOperationEntity? {
        return pendingOperationDao.getOperationById(operationId)
    }
    
    suspend fun getLocationOperations(locationId: String): List<PendingOperationEntity> {
        return pendingOperationDao.getLocationOperations(locationId)
    }
    
    suspend fun getAllPendingOperations(): List<PendingOperationEntity> {
        return pendingOperationDao.getAllPendingOperations()
    }
    
    suspend fun getRetryableOperations(): List<PendingOperationEntity> {
        return pendingOperationDao.getRetryableOperations()
    }

    suspend fun getFailedOperations(): List<PendingOperationEntity> {
        return pendingOperationDao.getFailedOperations()
    }

    /**
     * The counts are Flows rather than suspend calls, so observers receive values from the DAO
     * instead of polling.
     */
    fun getPendingOperationCount(): Flow<Int> = pendingOperationDao.getPendingOperationCount()

    fun getFailedOperationCount(): Flow<Int> = pendingOperationDao.getFailedOperationCount()

    /**
     * Removes every queued operation for the location, whatever its type.
     */
    suspend fun deleteLocationOperations(locationId: String) {
        pendingOperationDao.deleteLocationOperations(locationId)
    }
    
    /**
     * Narrower than deleteLocationOperations: rows of other types for the same location stay
     * queued.
     */
    suspend fun deleteOperationsByTypeAndLocation(operationType: PendingOperationType, locationId: String) {
        pendingOperationDao.deleteOperationsByTypeAndLocation(operationType, locationId)
    }
    
    suspend fun getOperationsByType(operationType: PendingOperationType): List<PendingOperationEntity> {
        return pendingOperationDao.getOperationsByType(operationType)
    }
    
    suspend fun getRetryableOperationsByType(operationType: PendingOperationType): List<PendingOperationEntity> {
        return pendingOperationDao.getRetryableOperationsByType(operationType)
    }
    
    // Helper methods for common operations
    suspend fun incrementRetryCount(operation: PendingOperationEntity, errorMessage: String? = null) {
        // copy keeps every other field, and errorMessage is always overwritten, so calling without
        // a message clears an earlier one. For example, retryCount 2 becomes 3 with lastAttemptAt
        // set to now.
        val updatedOperation = operation.copy(
            retryCount = operation.retryCount + 1,
            lastAttemptAt = System.currentTimeMillis(),
            errorMessage = errorMessage
        )
        // The update goes through the DAO with the copied entity, so it relies on the copy keeping
        // the original's identifying fields.
        updateOperation(updatedOperation)
    }
    
    /**
     * Success leaves no record behind; the operation simply disappears from the queue and from the
     * counts.
     */
    suspend fun markOperationAsSuccessful(operation: PendingOperationEntity) {
        deleteOperation(operation)
    }
    
    /**
     * Loads the full failed list only to test emptiness.
     */
    suspend fun hasFailedOperations(): Boolean {
        return getFailedOperations().isNotEmpty()
    }
    
    /**
     * Likewise loads every retryable operation just to check whether any exist.
     */
    suspend fun hasRetryableOperations(): Boolean {
        return getRetryableOperations().isNotEmpty()
    }
}
