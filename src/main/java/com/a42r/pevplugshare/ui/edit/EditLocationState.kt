/*
 * Models each phase of the edit-location screen as one sealed subtype, so a `when` over it can be
 * exhaustive.
 */
package com.a42r.pevplugshare.ui.edit

import com.a42r.pevplugshare.data.model.Location

/**
 * UI state for the edit-location screen.
 */
sealed class EditLocationState {
    object Ready : EditLocationState()
    object Loading : EditLocationState()
    object Updating : EditLocationState()
    object UpdateSuccess : EditLocationState()
    object DeleteSuccess : EditLocationState()
    data class Error(val message: String) : EditLocationState()
    /**
     * Only this state and Error carry data; the rest are singletons.
     */
    data class Loaded(val location: Location) : EditLocationState()
}
