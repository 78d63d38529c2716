/*
 * Backs a location-sharing screen by fetching friends, groups and one location's existing shares
 * from the server and exposing each as a read-only StateFlow. Every action launches in
 * viewModelScope, gets a service from ServerApiClient, and reports through the shared loading,
 * error and success flows. A successful share or revoke re-runs load for the same location, so
 * currentShares is refreshed from the server. Generated direct links are held in
 * directShareResult, and success messages in success, until the UI clears them.
 */
package com.a42r.pevplugshare.ui.sharing

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.a42r.pevplugshare.data.api.DirectShareBody
import com.a42r.pevplugshare.data.api.DirectShareResponse
import com.a42r.pevplugshare.data.api.ServerFriendGroup
import com.a42r.pevplugshare.data.api.ServerLocationShare
import com.a42r.pevplugshare.data.api.ServerUser
import com.a42r.pevplugshare.data.api.ShareWithBody
import com.a42r.pevplugshare.data.remote.ServerApiClient
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class ShareLocationViewModel @Inject constructor(
    private val serverApiClient: ServerApiClient
) : ViewModel() {

    private val _friends = MutableStateFlow<List<ServerUser>>(emptyList())
    val friends: StateFlow<List<ServerUser>> = _friends.asStateFlow()

    private val _groups = MutableStateFlow<List<ServerFriendGroup>>(emptyList())
    val groups: StateFlow<List<ServerFriendGroup>> = _groups.asStateFlow()

    private val _currentShares = MutableStateFlow<List<ServerLocationShare>>(emptyList())
    val currentShares: StateFlow<List<ServerLocationShare>> = _currentShares.asStateFlow()

    private val _directShareResult = MutableStateFlow<DirectShareResponse?>(null)
    val directShareResult: StateFlow<DirectShareResponse?> = _directShareResult.asStateFlow()

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    private val _success = MutableStateFlow<String?>(null)
    val success: StateFlow<String?> = _success.asStateFlow()

    /**
     * The three requests run one after another in the same coroutine. A response that is not
     * successful leaves that list at its previous value, while a successful response with a null
     * body sets an empty list. An exception from any call skips the calls after it, so a failure
     * in getGroups leaves currentShares unchanged.
     */
    fun load(locationId: String) {
        viewModelScope.launch {
            _loading.value = true
            _error.value = null
            try {
                val service = serverApiClient.getService()

                val friendsResp = service.getFriends()
                if (friendsResp.isSuccessful) {
                    _friends.value = friendsResp.body()?.data ?: emptyList()
                }

                val groupsResp = service.getGroups()
                if (groupsResp.isSuccessful) {
                    _groups.value = groupsResp.body()?.data ?: emptyList()
                }

                val sharesResp = service.getLocationShares(locationId)
                if (sharesResp.isSuccessful) {
                    _currentShares.value = sharesResp.body()?.data ?: emptyList()
                }
            } catch (e: Exception) {
                _error.value = e.message ?: "Failed to load data"
            } finally {
                // Loading is reset here even when an exception ends the sequence early.
                _loading.value = false
            }
        }
    }

    /**
     * Sends a body with only userId set. On success, loading stays true here and is turned off by
     * the refresh that load runs.
     */
    fun shareWithUser(locationId: String, userId: String) {
        viewModelScope.launch {
            _loading.value = true
            _error.value = null
            try {
                val service = serverApiClient.getService()
                val response = service.shareLocation(locationId, ShareWithBody(userId = userId))
                if (response.isSuccessful) {
                    _success.value = "Location shared successfully"
                    // load launches its own coroutine and returns at once, so the success message
                    // appears before the refreshed lists arrive.
                    load(locationId)
                } else {
                    _error.value = "Failed to share: ${response.code()}"
                    // There is no finally block, so loading has to be reset on this path and in
                    // the catch. The success path leaves that to load.
                    _loading.value = false
                }
            } catch (e: Exception) {
                _error.value = e.message ?: "Failed to share"
                _loading.value = false
            }
        }
    }

    /**
     * Same flow as shareWithUser, except the body carries groupId instead of userId.
     */
    fun shareWithGroup(locationId: String, groupId: String) {
        viewModelScope.launch {
            _loading.value = true
            _error.value = null
            try {
                val service = serverApiClient.getService()
                val response = service.shareLocation(locationId, ShareWithBody(groupId = groupId))
                if (response.isSuccessful) {
                    _success.value = "Location shared with group"
                    load(locationId)
                } else {
                    _error.value = "Failed to share with group: ${response.code()}"
                    _loading.value = false
                }
            } catch (e: Exception) {
                _error.value = e.message ?: "Failed to share with group"
                _loading.value = false
            }
        }
    }

    /**
     * Does not set loading and does not clear an earlier error. A successful revoke sets no
     * success message and only triggers load, which does clear error.
     */
    fun revokeShare(locationId: String, shareId: String) {
        viewModelScope.launch {
            try {
                val service = serverApiClient.getService()
                val response = service.revokeShare(locationId, shareId)
                if (response.isSuccessful) {
                    load(locationId)
                } else {
                    _error.value = "Failed to revoke share: ${response.code()}"
                }
            } catch (e: Exception) {
                _error.value = e.message ?: "Failed to revoke share"
            }
        }
    }

    /**
     * The response body, which may be null, replaces directShareResult. On failure or exception
     * the previous result is kept and only error is set.
     */
    fun generateDirectLink(locationId: String, singleUse: Boolean = false) {
        viewModelScope.launch {
            _loading.value = true
            _error.value = null
            try {
                val service = serverApiClient.getService()
                val response = service.generateDirectShare(locationId, DirectShareBody(singleUse))
                if (response.isSuccessful) {
                    _directShareResult.value = response.body()
                } else {
                    _error.value = "Failed to generate link: ${response.code()}"
                }
            } catch (e: Exception) {
                _error.value = e.message ?: "Failed to generate link"
            } finally {
                _loading.value = false
            }
        }
    }

    /**
     * None of the actions reset success, so without this call the last message stays set.
     */
    fun clearSuccess() {
        _success.value = null
    }

    fun clearDirectShareResult() {
        _directShareResult.value = null
    }
}
