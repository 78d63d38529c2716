package com.a42r.pevplugshare.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Database entity for sync state tracking
 */
@Entity(tableName = "sync_state")
data class SyncStateEntity(
    @PrimaryKey
    val id: Int = 1,
    val lastSyncTime: Long = 0,
    val syncStatus: String = "IDLE",
    val pendingCount: Int = 0
)
