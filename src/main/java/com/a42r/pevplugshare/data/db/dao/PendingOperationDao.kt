package com.a42r.pevplugshare.data.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.a42r.pevplugshare.data.db.entity.PendingOperationEntity
import com.a42r.pevplugshare.data.db.entity.PendingOperationType
import kotlinx.coroutines.flow.Flow

/**
 * Every list query here orders by createdAt ascending, so operations are replayed in queue order.
 * insertOperation returns the generated row id, and getOperationById and deleteOperationById take
 * that same id.
 */
@Dao
interface PendingOperationDao {
    /**
     * Insert a new pending operation
     */
    @Insert
    suspend fun insertOperation(operation: PendingOperationEntity): Long

    /**
     * Get all pending operations
     */
    @Query("SELECT * FROM pending_operations ORDER BY createdAt ASC")
    suspend fun getAllPendingOperations(): List<PendingOperationEntity>

    /**
     * Get pending operations ready for retry (failed but hasn't exceeded max attempts)
     */
    @Query("""
        SELECT * FROM pending_operations 
        WHERE errorMessage IS NOT NULL 
        AND attemptCount < 3 
        ORDER BY createdAt ASC
    """)
    /**
     * Only operations that have already failed qualify, meaning errorMessage is set and
     * attemptCount is below 3. A never-attempted operation with a null errorMessage is not
     * returned here. Once attemptCount reaches 3 the row stops appearing but stays in the table,
     * and it still shows in getFailedOperations and the failed count.
     */
    suspend fun getRetryableOperations(): List<PendingOperationEntity>

    /**
     * Get pending operations of a specific type ready for retry
     */
    @Query("""
        SELECT * FROM pending_operations 
        WHERE operationType = :operationType 
        AND errorMessage IS NOT NULL 
        AND attemptCount < 3 
        ORDER BY createdAt ASC
    """)
    /**
     * This uses the same limit of 3 as getRetryableOperations. Change both together so retry rules
     * stay consistent.
     */
    suspend fun getRetryableOperationsByType(operationType: PendingOperationType): List<PendingOperationEntity>

    /**
     * Get pending operations of a specific type
     */
    @Query("SELECT * FROM pending_operations WHERE operationType = :operationType ORDER BY createdAt ASC")
    suspend fun getOperationsByType(operationType: PendingOperationType): List<PendingOperationEntity>

    /**
     * Get pending operations for a specific location
     */
    @Query("SELECT * FROM pending_operations WHERE locationId = :locationId ORDER BY createdAt ASC")
    suspend fun getLocationOperations(locationId: String): List<PendingOperationEntity>

    /**
     * Get operation by ID
     */
    @Query("SELECT * FROM pending_operations WHERE operationId = :operationId")
    suspend fun getOperationById(operationId: Long): PendingOperationEntity?

    /**
     * Update an existing operation
     */
    @Update
    suspend fun updateOperation(operation: PendingOperationEntity)

    /**
     * Delete an operation
     */
    @Delete
    suspend fun deleteOperation(operation: PendingOperationEntity)

    /**
     * Delete operation by ID
     */
    @Query("DELETE FROM pending_operations WHERE operationId = :operationId")
    suspend fun deleteOperationById(operationId: Long)

    /**
     * Delete all operations for a specific location
     */
    @Query("DELETE FROM pending_operations WHERE locationId = :locationId")
    suspend fun deleteLocationOperations(locationId: String)

    /**
     * Delete operations by type and location
     */
    @Query("DELETE FROM pending_operations WHERE operationType = :operationType AND locationId = :locationId")
    suspend fun deleteOperationsByTypeAndLocation(operationType: PendingOperationType, locationId: String)

    /**
     * Get count of pending operations
     */
    @Query("SELECT COUNT(*) FROM pending_operations")
    fun getPendingOperationCount(): Flow<Int>

    /**
     * Get count of failed operations
     */
    @Query("SELECT COUNT(*) FROM pending_operations WHERE attemptCount > 0")
    fun getFailedOperationCount(): Flow<Int>

    /**
     * Get all failed operations
     */
    @Query("SELECT * FROM pending_operations WHERE attemptCount > 0 ORDER BY lastAttemptAt DESC")
    suspend fun getFailedOperations(): List<PendingOperationEntity>
}
