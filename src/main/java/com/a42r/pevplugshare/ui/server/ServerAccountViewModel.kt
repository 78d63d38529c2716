/*
 * Keeps the server-account screen's connection status in a StateFlow, starting from any connection
 * the repository already has saved. connectWithGoogle first sets Loading, then saves the server
 * URL and exchanges a Google ID token through the repository, ending in Connected or Error.
 * disconnect clears the repository connection and returns to Disconnected.
 */
package com.a42r.pevplugshare.ui.server

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.a42r.pevplugshare.data.remote.TokenManager
import com.a42r.pevplugshare.data.repository.ServerAuthRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class ServerAccountViewModel @Inject constructor(
    private val serverAuthRepository: ServerAuthRepository,
    private val tokenManager: TokenManager
) : ViewModel() {

    sealed class State {
        object Disconnected : State()
        object Loading : State()
        data class Connected(val email: String, val displayName: String, val serverUrl: String) : State()
        data class Error(val message: String) : State()
    }

    private val _state = MutableStateFlow<State>(State.Disconnected)
    val state: StateFlow<State> = _state.asStateFlow()

    /**
     * On creation, restores Connected when the repository reports a saved connection; a missing
     * email, name or URL shows as an empty string.
     */
    init {
        if (serverAuthRepository.isConnected) {
            _state.value = State.Connected(
                email = serverAuthRepository.getServerEmail() ?: "",
                displayName = serverAuthRepository.getServerDisplayName() ?: "",
                serverUrl = serverAuthRepository.getServerUrl() ?: ""
            )
        }
    }

    fun connectWithGoogle(serverUrl: String, googleIdToken: String) {
        _state.value = State.Loading
        viewModelScope.launch {
            // The URL is saved before the token exchange and stays saved even when authentication
            // fails.
            tokenManager.saveServerUrl(serverUrl)
            // A failure whose exception has no message falls back to a fixed error text.
            serverAuthRepository.authenticateWithGoogle(googleIdToken)
                .onSuccess { user ->
                    _state.value = State.Connected(
                        email = user.email,
                        displayName = user.displayName,
                        serverUrl = serverUrl
                    )
                }
                .onFailure { e ->
                    _state.value = State.Error(e.message ?: "Authentication failed")
                }
        }
    }

    /**
     * Runs synchronously with no Loading step, so the state becomes Disconnected as soon as the
     * repository call returns.
     */
    fun disconnect() {
        serverAuthRepository.disconnect()
        _state.value = State.Disconnected
    }
}
