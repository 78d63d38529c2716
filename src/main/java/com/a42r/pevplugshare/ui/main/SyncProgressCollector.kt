/*
 * Writes sync progress into the loading card message as the category name and a current-of-total
 * count; a null emission restores the default loading text.
 */
package com.a42r.pevplugshare.ui.main

import kotlinx.coroutines.flow.FlowCollector

// Sync Progress Observer
class SyncProgressCollector(private val activity: MainActivity) : FlowCollector<SyncProgress?> {
    override suspend fun emit(value: SyncProgress?) {
        if (value != null) {
            activity.binding.loadingMessage.text = "Syncing ${value.categoryName}...\n${value.current} of ${value.total} locations"
        } else {
            activity.binding.loadingMessage.text = "Loading locations..."
        }
    }
}
