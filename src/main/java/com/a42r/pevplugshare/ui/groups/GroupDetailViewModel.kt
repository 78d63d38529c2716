/*
 * Holds the state of one group's detail screen as read-only StateFlows backed by private mutable
 * ones. Each public action launches a coroutine in viewModelScope that raises loading, clears
 * error and calls the ServerApiClient service. It then writes either the result or a message into
 * error before dropping loading. Successful member additions and removals refresh the group and
 * member list through loadGroup(), while deleteGroup() only flips deleted and leaves the cached
 * group and members as they were.
 */
package com.a42r.pevplugshare.ui.groups

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.a42r.pevplugshare.data.api.AddMembersBody
import com.a42r.pevplugshare.data.api.ServerFriendGroup
import com.a42r.pevplugshare.data.api.ServerGroupMember
import com.a42r.pevplugshare.data.remote.ServerApiClient
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class GroupDetailViewModel @Inject constructor(
    private val serverApiClient: ServerApiClient
) : ViewModel() {

    /**
     * Null until a load succeeds; also null if a successful response has no body.
     */
    private val _group = MutableStateFlow<ServerFriendGroup?>(null)
    val group: StateFlow<ServerFriendGroup?> = _group.asStateFlow()

    private val _members = MutableStateFlow<List<ServerGroupMember>>(emptyList())
    val members: StateFlow<List<ServerGroupMember>> = _members.asStateFlow()

    private val _inviteUrl = MutableStateFlow<String?>(null)
    val inviteUrl: StateFlow<String?> = _inviteUrl.asStateFlow()

    /**
     * Set to true once a delete succeeds; nothing in this class sets it back.
     */
    private val _deleted = MutableStateFlow(false)
    val deleted: StateFlow<Boolean> = _deleted.asStateFlow()

    /**
     * Holds only the latest message: every action clears it first, and a later failure overwrites
     * an earlier one.
     */
    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    fun loadGroup(id: String) {
        viewModelScope.launch {
            _loading.value = true
            _error.value = null
            try {
                val service = serverApiClient.getService()
                // The two requests run one after the other; the member request still runs when the
                // group request fails, but an exception from the first skips the second.
                val groupResponse = service.getGroup(id)
                if (groupResponse.isSuccessful) {
                    _group.value = groupResponse.body()
                } else {
                    _error.value = "Failed to load group: ${groupResponse.code()}"
                }
                val membersResponse = service.getGroupMembers(id)
                if (membersResponse.isSuccessful) {
                    _members.value = membersResponse.body() ?: emptyList()
                } else {
                    // Overwrites any group error from above: a 404 on the group and a 500 on
                    // members leave error as "Failed to load members: 500".
                    _error.value = "Failed to load members: ${membersResponse.code()}"
                }
            } catch (e: Exception) {
                // An exception with no message falls back to the fixed text.
                _error.value = e.message ?: "Failed to load group"
            } finally {
                _loading.value = false
            }
        }
    }

    fun addMembers(groupId: String, userIds: List<String>) {
        viewModelScope.launch {
            _loading.value = true
            _error.value = null
            try {
                val response = serverApiClient.getService().addGroupMembers(groupId, AddMembersBody(userIds))
                if (response.isSuccessful) {
                    // loadGroup() takes over the loading state from here
                    loadGroup(groupId)
                } else {
                    _error.value = "Failed to add member: ${response.code()}"
                    // Failure paths reset loading themselves because this function has no finally
                    // block.
                    _loading.value = false
                }
            } catch (e: Exception) {
                _error.value = e.message ?: "Failed to add member"
                _loading.value = false
            }
        }
    }

    fun removeMember(groupId: String, userId: String) {
        viewModelScope.launch {
            _loading.value = true
            _error.value = null
            try {
                val response = serverApiClient.getService().removeGroupMember(groupId, userId)
                if (response.isSuccessful) {
                    // loadGroup() starts its own coroutine, so this one ends at once; the refresh
                    // clears loading in its own finally.
                    loadGroup(groupId)
                } else {
                    _error.value = "Failed to remove member: ${response.code()}"
                    _loading.value = false
                }
            } catch (e: Exception) {
                _error.value = e.message ?: "Failed to remove member"
                _loading.value = false
            }
        }
    }

    fun generateInvite(id: String) {
        viewModelScope.launch {
            _loading.value = true
            _error.value = null
            try {
                val response = serverApiClient.getService().generateGroupInvite(id)
                if (response.isSuccessful) {
                    // A successful response without a body sets inviteUrl to null; a failed one
                    // leaves the previous URL in place.
                    _inviteUrl.value = response.body()?.url
                } else {
                    _error.value = "Failed to generate invite: ${response.code()}"
                }
            } catch (e: Exception) {
                _error.value = e.message ?: "Failed to generate invite"
            } finally {
                _loading.value = false
            }
        }
    }

    fun deleteGroup(id: String) {
        viewModelScope.launch {
            _loading.value = true
            _error.value = null
            try {
                val response = serverApiClient.getService().deleteGroup(id)
                if (response.isSuccessful) {
                    _deleted.value = true
                } else {
                    _error.value = "Failed to delete group: ${response.code()}"
                }
            } catch (e: Exception) {
                _error.value = e.message ?: "Failed to delete group"
            } finally {
                _loading.value = false
            }
        }
    }
}
