/*
 * Suspends the calling coroutine for ten seconds, then clears the adapter's highlight.
 */
package com.a42r.pevplugshare.ui.main

import kotlinx.coroutines.delay

suspend fun clearHighlightAfterDelay(adapter: LocationAdapter) {
        delay(10000) // 10 seconds
        adapter.clearHighlight()
}
