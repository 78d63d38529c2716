/*
 * Suspends until the view model's categories flow emits a non-empty list and returns that list,
 * skipping empty emissions.
 */
package com.a42r.pevplugshare.ui.main

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first

internal suspend fun loadCategories(activity: MainActivity) =
    coroutineScope {
        // Wait for the first
        // non-empty category list
        activity.viewModel
            .categories
            .first {
                it.isNotEmpty()
            }
    }
