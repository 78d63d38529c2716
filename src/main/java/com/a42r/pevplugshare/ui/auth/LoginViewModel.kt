/*
 * Drives the login screen by running sign-in work in viewModelScope and publishing the outcome
 * through loginState. Both login paths first set Loading and call the repository. They then
 * confirm the session with a favorites-categories request, and only after that record the
 * connection in TokenManager and emit Success. Any failed result or thrown exception becomes Error
 * with a message. The two suspend checks let the caller decide whether to try auto-login first,
 * and getFavoritesCategories reports through a callback instead of the state flow.
 */
package com.a42r.pevplugshare.ui.auth

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.a42r.pevplugshare.data.remote.TokenManager
import com.a42r.pevplugshare.domain.repository.AuthRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * ViewModel for login screen
 * Handles authentication using web API login (username/password)
 */
@HiltViewModel
class LoginViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val tokenManager: TokenManager
) : ViewModel() {

    /**
     * Starts as Idle; only this class writes it, and the screen observes the read-only loginState
     * view.
     */
    private val _loginState = MutableStateFlow<LoginState>(LoginState.Idle)
    val loginState: StateFlow<LoginState> = _loginState

    /**
     * Check if we have stored credentials for auto-login
     */
    suspend fun hasStoredCredentials(): Boolean {
        return authRepository.hasStoredCredentials()
    }

    /**
     * Check if we have a session token to auto-login
     */
    suspend fun hasValidSessionToken(): Boolean {
        return authRepository.hasSessionToken()
    }

    /**
     * Attempt auto-login using stored credentials
     */
    fun attemptAutoLogin() {
        viewModelScope.launch {
            _loginState.value = LoginState.Loading
            try {
                val result = authRepository.autoLogin()
                if (result.isSuccess) {
                    // getOrThrow cannot throw here because isSuccess was just checked; the value
                    // is the username returned by auto-login.
                    val username = result.getOrThrow()
                    Log.d("LoginViewModel", "Auto-login successful, verifying session...")
                    // Verify the session is actually valid by making an API call
                    val verifyResult = authRepository.getFavoritesCategories()
                    if (verifyResult.isSuccess) {
                        Log.d("LoginViewModel", "Session verified, proceeding to main activity")
                        // Save connection state
                        val currentUsername = tokenManager.getUsername()
                        // The name already held by TokenManager wins, and the username from
                        // auto-login is used only when that is null.
                        tokenManager.setOsmandConnected(true, currentUsername ?: username)
                        _loginState.value = LoginState.Success
                    } else {
                        Log.e("LoginViewModel", "Failed to verify session: ${verifyResult.exceptionOrNull()?.message}")
                        // The screen gets a fixed message here, while the underlying cause is
                        // written only to the log.
                        _loginState.value = LoginState.Error("Failed to verify session")
                    }
                } else {
                    result.exceptionOrNull()?.let {
                        // On a failed result the exception's own message is shown, falling back to
                        // a fixed text when it has none.
                        _loginState.value = LoginState.Error(it.message ?: "Auto-login failed")
                    }
                }
            } catch (e: Exception) {
                // Exceptions thrown by the repository or TokenManager calls land here rather than
                // in the Result branches.
                _loginState.value = LoginState.Error(e.message ?: "Auto-login failed")
            }
        }
    }

    /**
     * Login with username and password
     */
    fun loginWithCredentials(username: String, password: String, rememberMe: Boolean) {
        viewModelScope.launch {
            _loginState.value = LoginState.Loading
            try {
                val result = authRepository.loginWithWebApi(username, password, rememberMe)
                if (result.isSuccess) {
                    Log.d("LoginViewModel", "Login successful, verifying session...")
                    // Verify the session is actually valid by making an API call
                    val verifyResult = authRepository.getFavoritesCategories()
                    if (verifyResult.isSuccess) {
                        Log.d("LoginViewModel", "Session verified, proceeding to main activity")
                        // Save connection state
                        tokenManager.setOsmandConnected(true, username)
                        _loginState.value = LoginState.Success
                    } else {
                        Log.e("LoginViewModel", "Failed to verify session: ${verifyResult.exceptionOrNull()?.message}")
                        _loginState.value = LoginState.Error("Failed to verify session")
                    }
                } else {
                    result.exceptionOrNull()?.let {
                        _loginState.value = LoginState.Error(it.message ?: "Login failed")
                    }
                }
            } catch (e: Exception) {
                _loginState.value = LoginState.Error(e.message ?: "Unknown error")
            }
        }
    }

    /**
     * Calls onResult with the categories on success, and with an empty list on a failed result or
     * a thrown exception, so an error looks the same as having no categories. The callback runs in
     * viewModelScope, which uses the main dispatcher.
     */
    fun getFavoritesCategories(onResult: (List<String>) -> Unit) {
        viewModelScope.launch {
            try {
                val result = authRepository.getFavoritesCategories()
                result.onSuccess { categories ->
                    onResult(categories)
                }
                result.onFailure {
                    onResult(emptyList())
                }
            } catch (e: Exception) {
                onResult(emptyList())
            }
        }
    }
}
