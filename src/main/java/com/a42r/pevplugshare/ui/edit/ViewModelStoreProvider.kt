/*
 * Supplies the activity's ViewModel store as a function value, read from the activity on each
 * call.
 */
package com.a42r.pevplugshare.ui.edit

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

private class ViewModelStoreProvider(private val activity: ComponentActivity) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
