/*
 * Refreshes the activity's category badge on each emission; the emitted string itself is ignored.
 */
package com.a42r.pevplugshare.ui.main

import kotlinx.coroutines.flow.FlowCollector

class CategoryBadgeCollector(private val activity: MainActivity) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        activity.updateCategoryBadgeVisibility()
    }
}
