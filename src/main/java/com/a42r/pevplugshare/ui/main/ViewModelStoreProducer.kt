/*
 * Returns the activity's ViewModelStore on each call, reading it at invocation time rather than at
 * construction.
 */
package com.a42r.pevplugshare.ui.main

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

// Supplies the activity's ViewModelStore.

class ViewModelStoreProducer(
    private val activity:
        (ComponentActivity)
) :
    (() -> ViewModelStore) {
    override fun invoke() =
        activity
            .viewModelStore
}
