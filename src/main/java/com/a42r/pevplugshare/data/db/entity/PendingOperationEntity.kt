/*
 * Describes one queued change to a location as a row in the pending_operations table, along with
 * its retry bookkeeping.
 */
package com.a42r.pevplugshare.data.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An operationId of 0 lets Room assign the key on insert, and retryCount is stored in the
 * attemptCount column.
 */
@Entity(tableName = "pending_operations")
data class PendingOperationEntity(
    @PrimaryKey(autoGenerate = true)
    val operationId: Long = 0,

    val locationId: String,

    val operationType: PendingOperationType,

    val operationData: String,

    val createdAt: Long = System.currentTimeMillis(),

    @ColumnInfo(name = "attemptCount") val retryCount: Int = 0,

    val maxRetries: Int = 3,

    val lastAttemptAt: Long? = null,

    val errorMessage: String? = null
)
