/*
 * Fetches the user's friend groups from the server and exposes them to the UI as read-only state
 * flows, alongside an error message and a loading flag. loadGroups replaces the list on success.
 * On failure it records either the HTTP status code or the exception message. createGroup posts a
 * new group and, when that succeeds, calls loadGroups so the list picks up the new entry. Both
 * methods clear the previous error and raise the loading flag first; the create path hands
 * lowering the flag to the reload.
 */
package com.a42r.pevplugshare.ui.groups

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.a42r.pevplugshare.data.api.CreateGroupBody
import com.a42r.pevplugshare.data.api.ServerFriendGroup
import com.a42r.pevplugshare.data.remote.ServerApiClient
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class GroupsViewModel @Inject constructor(
    private val serverApiClient: ServerApiClient
) : ViewModel() {

    private val _groups = MutableStateFlow<List<ServerFriendGroup>>(emptyList())
    val groups: StateFlow<List<ServerFriendGroup>> = _groups.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    fun loadGroups() {
        viewModelScope.launch {
            _loading.value = true
            _error.value = null
            try {
                val response = serverApiClient.getService().getGroups()
                if (response.isSuccessful) {
                    // A successful response with no body or no data clears the list to empty
                    // instead of keeping the previous groups.
                    _groups.value = response.body()?.data ?: emptyList()
                } else {
                    _error.value = "Failed to load groups: ${response.code()}"
                }
            } catch (e: Exception) {
                _error.value = e.message ?: "Failed to load groups"
            } finally {
                _loading.value = false
            }
        }
    }

    fun createGroup(name: String, description: String?) {
        viewModelScope.launch {
            _loading.value = true
            _error.value = null
            try {
                // A blank or whitespace-only description is sent as null rather than as an empty
                // string.
                val response = serverApiClient.getService().createGroup(CreateGroupBody(name, description = description?.takeIf { it.isNotBlank() }))
                if (response.isSuccessful) {
                    // loadGroups() takes over the loading state from here
                    loadGroups()
                } else {
                    _error.value = "Failed to create group: ${response.code()}"
                    // No reload follows a failed create, so the flag must be lowered here or the
                    // UI would stay in the loading state.
                    _loading.value = false
                }
            } catch (e: Exception) {
                _error.value = e.message ?: "Failed to create group"
                _loading.value = false
            }
        }
    }
}
