/*
 * Snapshot of sync progress: last sync time, a status string defaulting to "IDLE", and a pending
 * count.
 */
package com.a42r.pevplugshare.data.model

data class SyncState(
    val lastSyncTime: Long = 0,
    val syncStatus: String = "IDLE",
    val pendingCount: Int = 0,
)
