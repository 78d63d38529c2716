/*
 * Three sync states, each pairing a stored string value with a display label.
 */
package com.a42r.pevplugshare.data.model

/**
 * OSMAND synchronization status
 */
enum class OsmandSyncStatus(val value: String, val displayName: String) {
    LOCAL_ONLY("LOCAL_ONLY", "Local Only"),
    SYNCED("SYNCED", "Synced"),
    MODIFIED("MODIFIED", "Modified")
}
