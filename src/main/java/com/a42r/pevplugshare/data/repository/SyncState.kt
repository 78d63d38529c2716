package com.a42r.pevplugshare.data.repository

/**
 * Represents the state of a sync operation
 */
enum class SyncState {
    /**
     * Declaration order fixes ordinal and compareTo, so reordering these entries changes both.
     */
    IDLE,           // Not syncing, ready
    SYNCING,        // Currently syncing
    SUCCESS,        // Sync successful
    FAILED          // Sync failed
}
