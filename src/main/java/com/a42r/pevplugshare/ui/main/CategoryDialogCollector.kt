package com.a42r.pevplugshare.ui.main

import kotlinx.coroutines.flow.FlowCollector

/**
 * False emissions do nothing; this collector never closes the dialog.
 */
class CategoryDialogCollector(private val activity: MainActivity) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // Open the category selection dialog when requested.
        if (value) {
            activity.showCategorySelectionDialog(true)
        }
    }
}
