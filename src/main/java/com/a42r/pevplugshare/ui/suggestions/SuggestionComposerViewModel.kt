/*
 * Lets a user propose edits to a charging location by comparing the values they enter with the
 * server's current copy of it. loadLocation fetches the location into a state flow, and
 * submitSuggestion depends on that load having succeeded, because it returns at once while no
 * location is held. Both calls share the loading and error flows: each sets loading, clears the
 * old error before its request, and resets loading in finally whether the request succeeded or
 * not. A successful submit publishes the server's reply in submitted until clearSubmitted resets
 * it.
 */
package com.a42r.pevplugshare.ui.suggestions

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.a42r.pevplugshare.data.api.ServerChangeSuggestion
import com.a42r.pevplugshare.data.api.ServerLocation
import com.a42r.pevplugshare.data.api.SubmitSuggestionBody
import com.a42r.pevplugshare.data.remote.ServerApiClient

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

import org.json.JSONObject

@HiltViewModel
class SuggestionComposerViewModel @Inject constructor(
    private val serverApiClient: ServerApiClient
) : ViewModel() {

    private val _location = MutableStateFlow<ServerLocation?>(null)
    val location: StateFlow<ServerLocation?> = _location.asStateFlow()

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    private val _submitted = MutableStateFlow<ServerChangeSuggestion?>(null)
    val submitted: StateFlow<ServerChangeSuggestion?> = _submitted.asStateFlow()

    fun loadLocation(locationId: String) {
        viewModelScope.launch {
            _loading.value = true
            _error.value = null
            try {
                // A thrown exception, such as a network failure, skips to the catch block and
                // reports its message, or a fixed text if the message is null.
                val response = serverApiClient.getService().getLocation(locationId)
                if (response.isSuccessful) {
                    _location.value = response.body()
                } else {
                    // A non-success response leaves any earlier location in place and reports only
                    // the HTTP status, e.g. "Failed to load location: 404".
                    _error.value = "Failed to load location: ${response.code()}"
                }
            } catch (e: Exception) {
                _error.value = e.message ?: "Failed to load location"
            } finally {
                _loading.value = false
            }
        }
    }

    fun submitSuggestion(
        locationId: String,
        newName: String,
        newDescription: String,
        newOpeningHours: String,
        newSocketTypes: String,
        newHasFee: String,
        newChargingCosts: String,
        newPublicPrivate: String,
        message: String
    ) {
        // The location is read before the coroutine starts; with none loaded the call returns
        // without touching loading or error.
        val currentLocation = _location.value ?: return
        viewModelScope.launch {
            _loading.value = true
            _error.value = null
            try {
                // Only fields that are filled in and differ from the current location are sent
                val changesJson = JSONObject()
                if (newName.isNotBlank() && newName != currentLocation.name) {
                    changesJson.put("name", newName)
                }
                // A null server value counts as an empty string, so on a location with no
                // description, entering "Fast" is sent as a change.
                if (newDescription.isNotBlank() && newDescription != (currentLocation.description ?: "")) {
                    changesJson.put("description", newDescription)
                }
                if (newOpeningHours.isNotBlank() && newOpeningHours != (currentLocation.openingHours ?: "")) {
                    changesJson.put("openingHours", newOpeningHours)
                }
                if (newSocketTypes.isNotBlank() && newSocketTypes != (currentLocation.socketTypes ?: "")) {
                    changesJson.put("socketTypes", newSocketTypes)
                }
                if (newHasFee.isNotBlank()) {
                    // Only "true" in any letter case or "1" give true, and any other non-blank
                    // text such as "yes" gives false; a null hasFee counts as false, so "no" on
                    // such a location adds nothing.
                    val newFeeVal = newHasFee.lowercase() == "true" || newHasFee == "1"
                    if (newFeeVal != (currentLocation.hasFee ?: false)) {
                        changesJson.put("hasFee", newFeeVal)
                    }
                }
                if (newChargingCosts.isNotBlank() && newChargingCosts != (currentLocation.chargingCosts ?: "")) {
                    changesJson.put("chargingCosts", newChargingCosts)
                }
                if (newPublicPrivate.isNotBlank() && newPublicPrivate != (currentLocation.publicPrivate ?: "")) {
                    changesJson.put("publicPrivate", newPublicPrivate)
                }

                // With no field changed, no request is made and "No changes to suggest" is
                // reported as the error.
                if (changesJson.length() > 0) {
                    val body = SubmitSuggestionBody(
                        changes = changesJson.toString(),
                        message = if (message.isNotBlank()) message else null
                    )
                    val response = serverApiClient.getService().submitSuggestion(locationId, body)
                    if (response.isSuccessful) {
                        _submitted.value = response.body()
                    } else {
                        _error.value = "Failed to submit suggestion: ${response.code()}"
                    }
                } else {
                    _error.value = "No changes to suggest"
                }
            } catch (e: Exception) {
                _error.value = e.message ?: "Failed to submit suggestion"
            } finally {
                _loading.value = false
            }
        }
    }

    /**
     * Sets submitted back to null, so it stays null until the next successful submit.
     */
    fun clearSubmitted() {
        _submitted.value = null
    }
}
