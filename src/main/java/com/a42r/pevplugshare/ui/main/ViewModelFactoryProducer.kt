/*
 * Returns the activity's default ViewModelProvider factory each time it is invoked, for use where
 * a factory-producing function is expected.
 */
package com.a42r.pevplugshare.ui.main

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

// Supplies the activity's default
// ViewModel factory.
class ViewModelFactoryProducer(
    private val activity:
        (ComponentActivity)
) :
    (() ->
    ViewModelProvider.Factory) {
    override fun invoke() =
        activity
            .defaultViewModelProviderFactory
}
