package com.a42r.pevplugshare.ui.friends

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.a42r.pevplugshare.data.api.FriendRequestBody
import com.a42r.pevplugshare.data.api.ServerFriendship
import com.a42r.pevplugshare.data.api.ServerUser
import com.a42r.pevplugshare.data.remote.ServerApiClient
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Holds the friend list and pending requests for the screen; every successful change triggers a
 * full reload instead of editing the lists in place.
 */
@HiltViewModel
class FriendsViewModel @Inject constructor(
    private val serverApiClient: ServerApiClient
) : ViewModel() {

    private val _friends = MutableStateFlow<List<ServerUser>>(emptyList())
    val friends: StateFlow<List<ServerUser>> = _friends.asStateFlow()

    private val _incomingRequests = MutableStateFlow<List<ServerFriendship>>(emptyList())
    val incomingRequests: StateFlow<List<ServerFriendship>> = _incomingRequests.asStateFlow()

    private val _outgoingRequests = MutableStateFlow<List<ServerFriendship>>(emptyList())
    val outgoingRequests: StateFlow<List<ServerFriendship>> = _outgoingRequests.asStateFlow()

    /**
     * Null means there is no error to show; loadAll and sendRequest clear it before they start.
     */
    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    fun loadAll() {
        viewModelScope.launch {
            _loading.value = true
            _error.value = null
            try {
                // The three calls run one after another; an exception in any of them skips the
                // rest, so lists loaded before it keep their new values.
                val service = serverApiClient.getService()
                // Load friends
                val fRes = service.getFriends()
                // A failed response keeps the previous list and sets no error; a null body or data
                // empties it.
                if (fRes.isSuccessful) _friends.value = fRes.body()?.data ?: emptyList()
                // Load incoming
                val inRes = service.getIncomingRequests()
                if (inRes.isSuccessful) _incomingRequests.value = inRes.body()?.data ?: emptyList()
                // Load outgoing
                val outRes = service.getOutgoingRequests()
                if (outRes.isSuccessful) _outgoingRequests.value = outRes.body()?.data ?: emptyList()
            } catch (e: Exception) {
                _error.value = e.message ?: "Failed to load friends"
            } finally {
                // Runs on success and on exception, so loading is always false once this reload
                // ends.
                _loading.value = false
            }
        }
    }

    fun sendRequest(email: String) {
        viewModelScope.launch {
            _loading.value = true
            _error.value = null
            try {
                val service = serverApiClient.getService()
                val resp = service.sendFriendRequest(FriendRequestBody(email))
                if (resp.isSuccessful) {
                    // loadAll resets the loading state when it finishes
                    loadAll() // reload
                } else {
                    // Loading is reset here because loadAll, which would reset it, is not called
                    // on this path.
                    _error.value = "Failed to send request: ${resp.code()}"
                    _loading.value = false
                }
            } catch (e: Exception) {
                _error.value = e.message ?: "Failed to send request"
                _loading.value = false
            }
        }
    }

    fun acceptRequest(id: String) {
        viewModelScope.launch {
            // Unlike sendRequest, this does not touch loading or clear the previous error; only
            // the reload after success clears it.
            try {
                val service = serverApiClient.getService()
                val resp = service.acceptFriendRequest(id)
                if (resp.isSuccessful) loadAll()
                else _error.value = "Failed to accept request: ${resp.code()}"
            } catch (e: Exception) {
                _error.value = e.message ?: "Failed to accept request"
            }
        }
    }

    fun declineRequest(id: String) {
        viewModelScope.launch {
            try {
                val service = serverApiClient.getService()
                val resp = service.declineFriendRequest(id)
                if (resp.isSuccessful) loadAll()
                else _error.value = "Failed to decline request: ${resp.code()}"
            } catch (e: Exception) {
                _error.value = e.message ?: "Failed to decline request"
            }
        }
    }

    fun removeFriend(userId: String) {
        viewModelScope.launch {
            try {
                val service = serverApiClient.getService()
                val resp = service.removeFriend(userId)
                if (resp.isSuccessful) loadAll()
                else _error.value = "Failed to remove friend: ${resp.code()}"
            } catch (e: Exception) {
                _error.value = e.message ?: "Failed to remove friend"
            }
        }
    }
}
