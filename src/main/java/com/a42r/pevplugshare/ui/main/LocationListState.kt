/*
 * The location list is loading, loaded with locations, failed with a message, or Empty.
 */
package com.a42r.pevplugshare.ui.main

import com.a42r.pevplugshare.data.model.Location

/**
 * UI state for location list
 */
sealed class LocationListState {
    object Loading : LocationListState()
    data class Success(val locations: List<Location>) : LocationListState()
    data class Error(val message: String) : LocationListState()
    /**
     * Empty is its own case, so callers match it apart from Success.
     */
    object Empty : LocationListState()
}
