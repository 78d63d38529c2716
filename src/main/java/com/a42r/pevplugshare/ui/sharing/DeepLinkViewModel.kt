package com.a42r.pevplugshare.ui.sharing

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.a42r.pevplugshare.data.api.ServerLocation
import com.a42r.pevplugshare.data.remote.ServerApiClient

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class DeepLinkViewModel @Inject constructor(
    private val serverApiClient: ServerApiClient
) : ViewModel() {

    private val _location = MutableStateFlow<ServerLocation?>(null)
    val location: StateFlow<ServerLocation?> = _location.asStateFlow()

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    fun resolveToken(token: String) {
        viewModelScope.launch {
            // The previous error is cleared before each request so a retry does not keep a stale
            // message.
            _loading.value = true
            _error.value = null

            try {
                val response = serverApiClient.getService().resolveDirectShare(token)
                if (response.isSuccessful) {
                    // A successful response with an empty body sets location to null, so neither a
                    // dialog nor an error appears.
                    _location.value = response.body()
                } else {
                    _error.value = "Failed to resolve link: ${response.code()}"
                }
            } catch (e: Exception) {
                _error.value = e.message ?: "Failed to resolve link"
            } finally {
                // This runs on success, HTTP failure and exception alike, so the spinner always
                // stops.
                _loading.value = false
            }
        }
    }
}
