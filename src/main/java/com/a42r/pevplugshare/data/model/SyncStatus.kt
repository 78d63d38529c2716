/*
 * Sync outcomes, each carrying a string value identical to its constant's name.
 */
package com.a42r.pevplugshare.data.model

enum class SyncStatus(val value: String) {
    SYNCED("SYNCED"),
    PENDING("PENDING"),
    FAILED("FAILED"),
}
