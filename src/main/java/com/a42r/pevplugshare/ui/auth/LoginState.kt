package com.a42r.pevplugshare.ui.auth

/**
 * Sealed class for login state
 */
sealed class LoginState {
    /**
     * Idle is the state before any attempt; Error carries the text to show.
     */
    object Idle : LoginState()
    object Loading : LoginState()
    object Success : LoginState()
    data class Error(val message: String) : LoginState()
}
