/*
 * Fetches incoming suggestions from ServerApiClient's service and lets the screen accept or reject
 * one by id. It publishes the list, a loading flag and the last error text as read-only
 * StateFlows. Each call launches its own coroutine in viewModelScope. A successful accept or
 * reject calls load() again, which is the only path that refreshes the list and clears the error.
 */
package com.a42r.pevplugshare.ui.suggestions

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.a42r.pevplugshare.data.api.ServerChangeSuggestion
import com.a42r.pevplugshare.data.api.SuggestionResponseBody
import com.a42r.pevplugshare.data.remote.ServerApiClient
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class IncomingSuggestionsViewModel @Inject constructor(
    private val serverApiClient: ServerApiClient
) : ViewModel() {

    /**
     * Starts empty. It is replaced only by a successful load, so a failed load keeps the previous
     * list.
     */
    private val _suggestions = MutableStateFlow<List<ServerChangeSuggestion>>(emptyList())
    val suggestions: StateFlow<List<ServerChangeSuggestion>> = _suggestions.asStateFlow()

    /**
     * True only while load() runs. accept and reject do not set it, but the load they trigger on
     * success does.
     */
    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    /**
     * Null means no error. load() resets it, while accept and reject only ever set it.
     */
    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    fun load() {
        viewModelScope.launch {
            _loading.value = true
            _error.value = null
            try {
                val response = serverApiClient.getService().getIncomingSuggestions()
                // A success with a null body or null data yields an empty list. A failure such as
                // 404 sets "Failed to load suggestions: 404".
                if (response.isSuccessful) {
                    _suggestions.value = response.body()?.data ?: emptyList()
                } else {
                    _error.value = "Failed to load suggestions: ${response.code()}"
                }
            } catch (e: Exception) {
                _error.value = e.message ?: "Failed to load suggestions"
            } finally {
                // Resets the flag whether the request succeeded, returned an error code or threw.
                _loading.value = false
            }
        }
    }

    fun accept(id: String, note: String?) {
        viewModelScope.launch {
            try {
                val response = serverApiClient.getService().acceptSuggestion(id, SuggestionResponseBody(note))
                // Reloads only on success. On failure the shown list is left as it was.
                if (response.isSuccessful) load() else _error.value = "Failed to accept: ${response.code()}"
            } catch (e: Exception) {
                _error.value = e.message ?: "Failed to accept suggestion"
            }
        }
    }

    fun reject(id: String, note: String?) {
        viewModelScope.launch {
            try {
                val response = serverApiClient.getService().rejectSuggestion(id, SuggestionResponseBody(note))
                if (response.isSuccessful) load() else _error.value = "Failed to reject: ${response.code()}"
            } catch (e: Exception) {
                _error.value = e.message ?: "Failed to reject suggestion"
            }
        }
    }
}
