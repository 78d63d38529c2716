/*
 * Category loading is in exactly one state: loading, a loaded list of string pairs, or a failure
 * message.
 */
package com.a42r.pevplugshare.ui.main

/**
 * UI state for category loading
 */
sealed class CategoryState {
    object Loading : CategoryState()
    data class Success(val categories: List<Pair<String, String>>) : CategoryState()
    data class Error(val message: String) : CategoryState()
}
