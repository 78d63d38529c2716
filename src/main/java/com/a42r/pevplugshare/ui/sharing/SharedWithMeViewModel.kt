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
class SharedWithMeViewModel @Inject constructor(
    private val serverApiClient: ServerApiClient
) : ViewModel() {

    private val _locations = MutableStateFlow<List<ServerLocation>>(emptyList())
    val locations: StateFlow<List<ServerLocation>> = _locations.asStateFlow()

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    fun load() {
        viewModelScope.launch {
            _loading.value = true
            // Clears the previous error so a retry starts clean.
            _error.value = null
            try {
                val resp = serverApiClient.getService().getSharedLocations()
                // A successful response with a missing body or data shows an empty list. On
                // failure the previous list stays in place.
                if (resp.isSuccessful) _locations.value = resp.body()?.data ?: emptyList()
                else _error.value = "Failed to load: ${resp.code()}"
            } catch (e: Exception) {
                _error.value = e.message ?: "Failed to load shared locations"
            } finally {
                // Runs on every path, including exceptions, so loading never stays stuck at true.
                _loading.value = false
            }
        }
    }

    fun hideShare(shareId: String) {
        viewModelScope.launch {
            try {
                val resp = serverApiClient.getService().hideShare(shareId)
                // On success the whole list is fetched again rather than edited locally, and that
                // reload also clears any earlier error.
                if (resp.isSuccessful) load() else _error.value = "Failed to hide: ${resp.code()}"
            } catch (e: Exception) { _error.value = e.message ?: "Failed to hide" }
        }
    }

    fun unhideShare(shareId: String) {
        viewModelScope.launch {
            try {
                val resp = serverApiClient.getService().unhideShare(shareId)
                if (resp.isSuccessful) load() else _error.value = "Failed to unhide: ${resp.code()}"
            } catch (e: Exception) { _error.value = e.message ?: "Failed to unhide" }
        }
    }
}
