package com.a42r.pevplugshare.ui.savedforlater

/**
 * UI state for saved for later items
 */
sealed class SavedForLaterState {
    /**
     * Single shared instance that carries no data.
     */
    object Loading : SavedForLaterState()
    /**
     * Holds the full list to show, which may be empty.
     */
    data class Success(val items: List<SavedForLaterItem>) : SavedForLaterState()
    data class Error(val message: String) : SavedForLaterState()
}
