/*
 * Sealed set of outcomes for checking a folder: idle, loading, found with category names, not
 * found, an error message, or success.
 */
package com.a42r.pevplugshare.ui.wizard

/**
 * State for folder verification.
 */
sealed class FolderVerificationState {
    object Idle : FolderVerificationState()
    object Loading : FolderVerificationState()
    data class Found(val categories: List<String>) : FolderVerificationState()
    object NotFound : FolderVerificationState()
    data class Error(val message: String) : FolderVerificationState()
    object Success : FolderVerificationState()
}
