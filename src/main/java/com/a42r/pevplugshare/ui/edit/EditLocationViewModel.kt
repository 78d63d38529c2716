/*
 * A ViewModel drives a screen that adds, edits, deletes and syncs one charging location, holding
 * the editable fields in a form-data StateFlow and the screen status in a separate state
 * StateFlow. Each update function replaces the whole form with a changed copy, and the UI observes
 * both flows. loadLocation fills the form from a stored record and keeps a normalized copy as
 * originalLocation; submitUpdates builds the saved record from that copy, and hasChanges compares
 * the form against it, so an edit needs loadLocation to run first. addLocation builds a fresh
 * record instead. Both save paths write through the repository and then mark the record pending
 * sync, while other methods call the OsmAnd smart sync, the AI description generator and parser,
 * and reverse geocoding.
 */
package com.a42r.pevplugshare.ui.edit

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.a42r.pevplugshare.ai.LocationDescriptionGenerator
import com.a42r.pevplugshare.ai.LocationDescriptionParser
import com.a42r.pevplugshare.ai.ParsedLocationData
import com.a42r.pevplugshare.data.model.Location
import com.a42r.pevplugshare.data.remote.GeocodingResult
import com.a42r.pevplugshare.data.remote.GeocodingService
import com.a42r.pevplugshare.data.remote.TokenManager
import com.a42r.pevplugshare.data.repository.OsmandLocationSyncService
import com.a42r.pevplugshare.domain.repository.AuthRepository
import com.a42r.pevplugshare.domain.repository.LocationRepository
import com.a42r.pevplugshare.util.ImageUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Every lookup by ID goes through getLocationsByCategory for the category stored in tokenManager,
 * falling back to "Charging Locations" when none is selected. A location outside the selected
 * category is therefore never found by any of these methods.
 */
@HiltViewModel
class EditLocationViewModel @Inject constructor(
    internal val locationRepository: LocationRepository,
    private val authRepository: AuthRepository,
    internal val osmandSyncService: OsmandLocationSyncService,
    internal val tokenManager: TokenManager,
    private val descriptionParser: LocationDescriptionParser,
    private val descriptionGenerator: LocationDescriptionGenerator,
    internal val geocodingService: GeocodingService
) : ViewModel() {

    companion object {
        private const val TAG = "EditLocationViewModel"
    }

    /**
     * Starts as Loading. loadLocation moves it to Loaded or Error, addLocation and submitUpdates
     * go through Updating to UpdateSuccess or Error, and deleteLocation ends in DeleteSuccess or
     * Error. Being internal, it can also be written from elsewhere in the module.
     */
    internal val _editState = MutableStateFlow<EditLocationState>(EditLocationState.Loading)
    val editState: StateFlow<EditLocationState> = _editState

    /**
     * Each setter assigns a new copy of the data class, so collectors receive one emission per
     * change. Assigning a value equal to the current one emits nothing, because StateFlow skips
     * equal values.
     */
    internal val _formData = MutableStateFlow(EditLocationFormData())
    val formData: StateFlow<EditLocationFormData> = _formData

    /**
     * Set by loadLocation, whose reverseGeocodeLocation may fill in its address. submitUpdates
     * copies from it and hasChanges compares against it.
     */
    internal var originalLocation: Location? = null

    /**
     * Initialize the view model for "Add Location" mode.
     * Sets up default form data and marks the state as Ready for user input.
     */
    fun initializeForAddMode() {
        // originalLocation is not cleared here, so hasChanges reports true for add mode only when
        // no location was loaded earlier in this ViewModel.
        _editState.value = EditLocationState.Ready
        // Set default values for new location
        _formData.value = EditLocationFormData(
            socketTypes = "AS3112",  // Default to AS3112
            accessType = "public",    // Default to public access
            openingHours = "24/7",    // Default to 24/7 access
            gpoCount = 1              // Default to 1 GPO
        )
    }
    
    /**
     * Reads the stored record matching locationId, copies it into the form with nulls turned into
     * empty strings, and publishes Loaded. If the record has no address fields at all, it then
     * starts a reverse-geocoding lookup.
     */
    fun loadLocation(locationId: String) {
        viewModelScope.launch {
            // Emitting Loading first keeps a previous Loaded or Error from showing while the new
            // lookup runs.
            _editState.value = EditLocationState.Loading
            try {
                android.util.Log.d("EditLocationViewModel", "━━━ LOADING LOCATION ━━━")
                android.util.Log.d("EditLocationViewModel", "Location ID: $locationId")
                
                // Get current category from TokenManager
                val category = tokenManager.getSelectedCategory() ?: "Charging Locations"
                
                // Get all locations and find the one by ID
                val result = locationRepository.getLocationsByCategory(category)
                
                // Exactly one of this branch and the isFailure branch below runs, because a Result
                // is either a success or a failure.
                if (result.isSuccess) {
                    val locations = result.getOrThrow()
                    // find returns the first match, so if IDs were duplicated, only the first
                    // record with that ID would be edited.
                    val location = locations.find { it.id == locationId }
                    
                    if (location != null) {
                        android.util.Log.d("EditLocationViewModel", "✓ Found location in repository")
                        android.util.Log.d("EditLocationViewModel", "  Description from DB: '${location.description}'")
                        android.util.Log.d("EditLocationViewModel", "  Additional info from DB: '${location.additionalInfo}'")
                        originalLocation = location
                        
                        // Validate GPO count from database
                        val validGpoCount = if (location.gpoCount in 1..11) {
                            location.gpoCount
                        } else {
                            // A stored count outside 1..11 is replaced with 1 for both the form
                            // and originalLocation. For example, 0 or 12 becomes 1 with a warning,
                            // while 11 is kept. Because both sides are normalized, hasChanges does
                            // not report the repair as a user change.
                            Log.w("EditLocationViewModel", "Invalid GPO count ${location.gpoCount} loaded from DB, normalizing to 1")
                            1
                        }
                        
                        // Only the first socket type reaches the form, and an empty list shows as
                        // "AS3112". The access enum name is lowercased, for example a name of
                        // PUBLIC becomes "public". Each nullable text field becomes "", which
                        // matches the (x ?: "") comparisons in hasChanges.
                        _formData.value = EditLocationFormData(
                            name = location.name,
                            socketTypes = location.socketTypes.firstOrNull()?.name ?: "AS3112",
                            accessType = location.publicPrivate.name.lowercase(),
                            hasFee = location.hasFee,
                            providerName = location.providerName ?: "",
                            providerWebsite = location.providerWebsite ?: "",
                            chargingCosts = location.chargingCosts ?: "",
                            description = location.description ?: "",
                            openingHours = location.openingHours ?: "",
                            additionalInfo = location.additionalInfo ?: "",
                            latitude = location.latitude,
                            longitude = location.longitude,
                            gpoCount = validGpoCount,
                            isFavorite = location.isFavourite,
                            photoPaths = location.imagePaths,
                            businessName = location.businessName ?: "",
                            streetAddress = location.streetAddress ?: "",
                            suburb = location.suburb ?: "",
                            state = location.state ?: "",
                            postcode = location.postcode ?: ""
                        )
                        // Store the location with normalized GPO count
                        originalLocation = location.copy(gpoCount = validGpoCount)
                        
                        // Loaded carries the same normalized copy that originalLocation holds.
                        _editState.value = EditLocationState.Loaded(location.copy(gpoCount = validGpoCount))
                        
                        // A single non-blank field among the five counts as having address data,
                        // so the lookup is skipped in that case.
                        val hasAddressData = !location.businessName.isNullOrBlank() || 
                            !location.streetAddress.isNullOrBlank() ||
                            !location.suburb.isNullOrBlank() ||
                            !location.state.isNullOrBlank() ||
                            !location.postcode.isNullOrBlank()
                        
                        Log.d("EditLocationViewModel", "Location ${location.id} has address data: $hasAddressData")
                        if (!hasAddressData) {
                            // Look up the address when none is stored
                            Log.d("EditLocationViewModel", "Performing reverse geocoding for location ${location.id} at (${location.latitude}, ${location.longitude})")
                            // The lookup runs as a separate coroutine, so the loading coroutine
                            // finishes and Loaded stays visible without waiting for it. A failure
                            // is only logged here and never changes the state.
                            viewModelScope.launch {
                                try {
                                    reverseGeocodeLocation(this@EditLocationViewModel, location)
                                } catch (e: Exception) {
                                    Log.e(TAG, "Reverse geocoding failed: ${e.message}", e)
                                }
                            }
                        }
                    } else {
                        // The repository read succeeded, but no record in the selected category
                        // has this ID.
                        _editState.value = EditLocationState.Error("Location not found")
                    }
                }
                
                if (result.isFailure) {
                    val error = result.exceptionOrNull()
                    // The repository reported a failure, and its message is shown, or a fallback
                    // when the message is null.
                    _editState.value = EditLocationState.Error(error?.message ?: "Failed to load location")
                }
            } catch (e: Exception) {
                // This catches exceptions thrown by the repository call or by the mapping above,
                // which the Result branches do not cover.
                _editState.value = EditLocationState.Error(e.message ?: "Failed to load location")
            }
        }
    }
    
    /**
     * The setters below change one field each and do no validation, except updateGpoCount. Checks
     * on name, count, enums and coordinates happen only at addLocation or submitUpdates.
     */
    fun updateName(name: String) {
        _formData.value = _formData.value.copy(name = name)
    }
    
    fun updateGpoCount(count: Int) {
        android.util.Log.d("EditLocationViewModel", "updateGpoCount() called with count=$count")
        // The accepted range is 1..11, the same bounds loadLocation and the submit checks use. A
        // value outside it leaves the form unchanged and sets no error state, so the UI keeps
        // showing the old count.
        if (count >= 1 && count < 12) {
            val oldCount = _formData.value.gpoCount
            _formData.value = _formData.value.copy(gpoCount = count)
            android.util.Log.d("EditLocationViewModel", "  ✓ gpoCount updated: $oldCount → $count")
            android.util.Log.d("EditLocationViewModel", "  formData.gpoCount is now: ${_formData.value.gpoCount}")
        } else {
            android.util.Log.d("EditLocationViewModel", "  ✗ Count $count is out of valid range 1..11")
        }
    }
    
    fun updateSocketTypes(types: String) {
        _formData.value = _formData.value.copy(socketTypes = types)
    }
    
    fun updateAccessType(accessType: String) {
        _formData.value = _formData.value.copy(accessType = accessType)
    }
    
    fun updateHasFee(hasFee: Boolean) {
        _formData.value = _formData.value.copy(hasFee = hasFee)
    }
    
    fun updateProviderName(name: String) {
        _formData.value = _formData.value.copy(providerName = name)
    }
    
    fun updateProviderWebsite(website: String) {
        _formData.value = _formData.value.copy(providerWebsite = website)
    }
    
    fun updateChargingCosts(costs: String) {
        _formData.value = _formData.value.copy(chargingCosts = costs)
    }
    
    fun updateDescription(description: String) {
        _formData.value = _formData.value.copy(description = description)
    }
    
    fun updateOpeningHours(hours: String) {
        _formData.value = _formData.value.copy(openingHours = hours)
    }
    
    fun updateAdditionalInfo(info: String) {
        _formData.value = _formData.value.copy(additionalInfo = info)
    }
    
    /**
     * Only the coordinates change here. addLocation later rejects the exact pair (0.0, 0.0).
     */
    fun updateLocation(latitude: Double, longitude: Double) {
        _formData.value = _formData.value.copy(latitude = latitude, longitude = longitude)
    }
    
    fun updateFavorite(isFavorite: Boolean) {
        _formData.value = _formData.value.copy(isFavorite = isFavorite)
    }
    
    /**
     * The whole list is replaced, and hasChanges compares it with order-sensitive list equality,
     * so reordering the same photos counts as a change.
     */
    fun updatePhotoPaths(paths: List<String>) {
        _formData.value = _formData.value.copy(photoPaths = paths)
    }
    
    fun updateBusinessName(businessName: String) {
        _formData.value = _formData.value.copy(businessName = businessName)
    }
    
    fun updateStreetAddress(streetAddress: String) {
        _formData.value = _formData.value.copy(streetAddress = streetAddress)
    }
    
    fun updateSuburb(suburb: String) {
        _formData.value = _formData.value.copy(suburb = suburb)
    }
    
    fun updateState(state: String) {
        _formData.value = _formData.value.copy(state = state)
    }
    
    fun updatePostcode(postcode: String) {
        _formData.value = _formData.value.copy(postcode = postcode)
    }
    
    /**
     * Validates the form, then builds a new Location from it and saves it under the selected
     * category. A supplied locationId is used as-is, otherwise a random UUID is generated.
     */
    fun addLocation(locationId: String? = null) {
        val form = _formData.value
        
        // The name must contain at least one non-whitespace character.
        if (form.name.isNullOrBlank()) {
            _editState.value = EditLocationState.Error("Location name is required")
            return
        }
        
        // The allowed counts are 1 to 11, and the message shows the top value 11 as "10+".
        if (form.gpoCount < 1 || form.gpoCount > 11) {
            _editState.value = EditLocationState.Error("GPO count must be between 1 and 10+")
            return
        }
        
        // Only the exact pair (0.0, 0.0) is treated as no coordinates chosen, so (0.0, 151.2)
        // passes. submitUpdates has no such check.
        if (form.latitude == 0.0 && form.longitude == 0.0) {
            _editState.value = EditLocationState.Error("Location coordinates required")
            return
        }
        
        // The validation failures above set Error synchronously without ever emitting Updating.
        // From here on the work runs in a coroutine.
        viewModelScope.launch {
            _editState.value = EditLocationState.Updating
            
            // SocketType.valueOf and LocationAccessType.valueOf throw IllegalArgumentException
            // when the form text is not an exact constant name after uppercasing the access type.
            // For example, a socket text of "Type 2" would throw rather than map. That exception,
            // like a throwing repository call, lands in the catch below as an Error.
            try {
                // Generate ID if not provided (for new locations)
                val newLocationId = locationId ?: java.util.UUID.randomUUID().toString()
                
                // Create a new location object for adding
                val newLocation = Location(
                    id = newLocationId,
                    name = form.name,
                    socketTypes = listOf(com.a42r.pevplugshare.data.model.SocketType.valueOf(form.socketTypes)),
                    publicPrivate = com.a42r.pevplugshare.data.model.LocationAccessType.valueOf(form.accessType.uppercase()),
                    hasFee = form.hasFee,
                    providerName = form.providerName.ifBlank { null },
                    providerWebsite = form.providerWebsite.ifBlank { null },
                    chargingCosts = form.chargingCosts.ifBlank { null },
                    description = form.description.ifBlank { null },
                    openingHours = form.openingHours.ifBlank { null },
                    additionalInfo = form.additionalInfo.ifBlank { null },
                    latitude = form.latitude,
                    longitude = form.longitude,
                    gpoCount = form.gpoCount,
                    color = "#1f6b2a",
                    icon = "place",
                    isFavourite = form.isFavorite,
                    lastModified = System.currentTimeMillis(),
                    syncStatus = com.a42r.pevplugshare.data.model.SyncStatus.PENDING,
                    imagePaths = form.photoPaths,
                    businessName = form.businessName.ifBlank { null },
                    streetAddress = form.streetAddress.ifBlank { null },
                    suburb = form.suburb.ifBlank { null },
                    state = form.state.ifBlank { null },
                    postcode = form.postcode.ifBlank { null }
                )
                
                // Get current category from TokenManager
                val category = tokenManager.getSelectedCategory() ?: "Charging Locations"
                
                // Add the location
                locationRepository.addLocation(newLocation, category)
                
                // Mark as pending sync for batch processing
                osmandSyncService.markLocationPendingSync(newLocation, category)
                
                // Success is set only after both the repository add and the pending-sync mark have
                // returned without throwing.
                _editState.value = EditLocationState.UpdateSuccess
                
            } catch (e: Exception) {
                // The exception message is shown, or "Add failed" when it is null.
                _editState.value = EditLocationState.Error(e.message ?: "Add failed")
            }
        }
    }
    
    /**
     * Saves the form over the record captured by loadLocation, keeping that record's ID and any
     * field the form does not cover.
     */
    fun submitUpdates() {
        val form = _formData.value
        
        if (form.name.isNullOrBlank()) {
            _editState.value = EditLocationState.Error("Location name is required")
            return
        }
        
        // The same name and count rules as addLocation apply here, but the coordinates are not
        // checked.
        if (form.gpoCount < 1 || form.gpoCount > 11) {
            _editState.value = EditLocationState.Error("GPO count must be between 1 and 10+")
            return
        }
        
        viewModelScope.launch {
            _editState.value = EditLocationState.Updating
            
            try {
                // Reached when submitUpdates runs without a successful loadLocation. Updating has
                // already been emitted, so the UI sees Updating followed by Error.
                val original = originalLocation ?: run {
                    _editState.value = EditLocationState.Error("Original location not found")
                    return@launch
                }
                
                // The copy below keeps id, color, icon and every other Location field it does not
                // set. syncStatus becomes PENDING and lastModified becomes the current time.
                android.util.Log.d("EditLocationViewModel", "━━━ SUBMITTING LOCATION UPDATE ━━━")
                android.util.Log.d("EditLocationViewModel", "Original gpoCount: ${original.gpoCount}")
                android.util.Log.d("EditLocationViewModel", "New gpoCount from form: ${form.gpoCount}")
                android.util.Log.d("EditLocationViewModel", "Original description: '${original.description}'")
                android.util.Log.d("EditLocationViewModel", "New description from form: '${form.description}'")
                android.util.Log.d("EditLocationViewModel", "Original additional info: '${original.additionalInfo}'")
                // The socket list is kept whole when the form still shows its first entry. For
                // example, a stored list [AS3112, TYPE2_EV] with form "AS3112" stays two items,
                // while a form of "TESLA" replaces it with [TESLA]. An unknown name throws from
                // valueOf and ends in the catch.
                android.util.Log.d("EditLocationViewModel", "New additional info from form: '${form.additionalInfo}'")
                
                // Update the location with new data
                val updatedLocation = original.copy(
                    name = form.name,
                    socketTypes = if (form.socketTypes == original.socketTypes.firstOrNull()?.name) original.socketTypes
                        else listOf(com.a42r.pevplugshare.data.model.SocketType.valueOf(form.socketTypes)),
                    publicPrivate = com.a42r.pevplugshare.data.model.LocationAccessType.valueOf(form.accessType.uppercase()),
                    hasFee = form.hasFee,
                    providerName = form.providerName.ifBlank { null },
                    providerWebsite = form.providerWebsite.ifBlank { null },
                    chargingCosts = form.chargingCosts.ifBlank { null },
                    description = form.description.ifBlank { null },
                    openingHours = form.openingHours.ifBlank { null },
                    additionalInfo = form.additionalInfo.ifBlank { null },
                    latitude = form.latitude,
                    longitude = form.longitude,
                    gpoCount = form.gpoCount,
                    isFavourite = form.isFavorite,
                    lastModified = System.currentTimeMillis(),
                    syncStatus = com.a42r.pevplugshare.data.model.SyncStatus.PENDING,
                    imagePaths = form.photoPaths,
                    businessName = form.businessName.ifBlank { null },
                    streetAddress = form.streetAddress.ifBlank { null },
                    suburb = form.suburb.ifBlank { null },
                    state = form.state.ifBlank { null },
                    postcode = form.postcode.ifBlank { null }
                )
                
                android.util.Log.d("EditLocationViewModel", "Updated location gpoCount after copy: ${updatedLocation.gpoCount}")
                android.util.Log.d("EditLocationViewModel", "Updated location description after copy: '${updatedLocation.description}'")
                android.util.Log.d("EditLocationViewModel", "Updated location additional info after copy: '${updatedLocation.additionalInfo}'")
                
                // Get current category from TokenManager
                val category = tokenManager.getSelectedCategory() ?: "Charging Locations"
                
                // Update the location
                android.util.Log.d("EditLocationViewModel", "Calling locationRepository.updateLocation()...")
                // The record is written before it is marked for sync, so if updateLocation throws,
                // markLocationPendingSync is never called.
                locationRepository.updateLocation(updatedLocation, category)
                android.util.Log.d("EditLocationViewModel", "✓ locationRepository.updateLocation() completed")
                
                // Mark as pending sync for batch processing
                android.util.Log.d("EditLocationViewModel", "Calling osmandSyncService.markLocationPendingSync()...")
                osmandSyncService.markLocationPendingSync(updatedLocation, category)
                android.util.Log.d("EditLocationViewModel", "✓ osmandSyncService.markLocationPendingSync() completed")
                
                // UpdateSuccess is set only after both calls complete.
                _editState.value = EditLocationState.UpdateSuccess
                android.util.Log.d("EditLocationViewModel", "✓ Set state to UpdateSuccess")
                
            } catch (e: Exception) {
                android.util.Log.e("EditLocationViewModel", "❌ Exception during submitUpdates: ${e.message}", e)
                // The exception message is shown, or "Update failed" when it is null.
                _editState.value = EditLocationState.Error(e.message ?: "Update failed")
            }
        }
    }
    
    /**
     * Syncs the stored record, not the form, so unsaved edits are not sent. If the read fails or
     * no record has the ID, nothing is emitted and the state stays as it was.
     */
    fun syncToOsmand(locationId: String) {
        viewModelScope.launch {
            try {
                // Get current category from TokenManager
                val category = tokenManager.getSelectedCategory() ?: "Charging Locations"
                
                // Get the location to sync
                val result = locationRepository.getLocationsByCategory(category)
                
                if (result.isSuccess) {
                    val locations = result.getOrThrow()
                    val location = locations.find { it.id == locationId }
                    
                    if (location != null) {
                        Log.d("EditLocationViewModel", "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
                        Log.d("EditLocationViewModel", "SYNC TO OSMAND - Starting smart sync")
                        Log.d("EditLocationViewModel", "  Location: ${location.name}")
                        Log.d("EditLocationViewModel", "  Category: $category")
                        Log.d("EditLocationViewModel", "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
                        
                        // Call the actual OsmAnd smart sync service
                        val syncResult = osmandSyncService.smartSync(location, category)
                        
                        // Only the smartSync Result decides between UpdateSuccess and Error here.
                        if (syncResult.isSuccess) {
                            _editState.value = EditLocationState.UpdateSuccess
                        }
                        
                        // The message is built from the failure's exception and reads "Sync
                        // failed: null" when that exception has no message.
                        if (syncResult.isFailure) {
                            _editState.value = EditLocationState.Error(
                                "Sync failed: ${syncResult.exceptionOrNull()?.message}"
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                _editState.value = EditLocationState.Error("Sync failed: ${e.message}")
            }
        }
    }
    
    /**
     * The given description replaces the stored one only in the copy passed to smartSync. Neither
     * the repository record nor the form is changed.
     */
    fun syncToOsmandWithDescription(locationId: String, description: String) {
        viewModelScope.launch {
            try {
                val category = tokenManager.getSelectedCategory() ?: "Charging Locations"
                // A failed read or a missing ID ends the coroutine silently, with no state change.
                val location = locationRepository.getLocationsByCategory(category).getOrNull()
                    ?.find { it.id == locationId } ?: return@launch
                
                // Sync the location with the given description
                val syncResult = osmandSyncService.smartSync(location.copy(description = description), category)
                
                if (syncResult.isSuccess) {
                    _editState.value = EditLocationState.UpdateSuccess
                }
                
                if (syncResult.isFailure) {
                    _editState.value = EditLocationState.Error(
                        "Sync failed: ${syncResult.exceptionOrNull()?.message}"
                    )
                }
            } catch (e: Exception) {
                _editState.value = EditLocationState.Error("Sync failed: ${e.message}")
            }
        }
    }
    
    /**
     * Generate AI description from location data
     */
    suspend fun generateDescriptionFromLocation(locationId: String): Result<String> {
        // Reads the stored record, so unsaved form edits are not sent to the generator, and never
        // touches either StateFlow. Every outcome, including a thrown exception, comes back as the
        // returned Result for the caller to handle.
        try {
            // Get current category from TokenManager
            val category = tokenManager.getSelectedCategory() ?: "Charging Locations"
            
            // Fetch location from database
            val result = locationRepository.getLocationsByCategory(category)
            
            if (result.isFailure) {
                return Result.failure(result.exceptionOrNull() ?: Exception("Failed to load location"))
            }
            
            val locations = result.getOrThrow()
            val location = locations.find { it.id == locationId }
            
            if (location == null) {
                return Result.failure(Exception("Location not found in database"))
            }
            
            // Extract location data for generation
            val socketType = location.socketTypes.firstOrNull()?.name ?: "AS3112"
            // Only the first socket type is sent, with "AS3112" when the list is empty, just as
            // loadLocation fills the form.
            val accessType = location.publicPrivate
            val hasFee = location.hasFee
            val gpoCount = location.gpoCount
            val openingHours = location.openingHours
            // chargingCosts is sent as capacity, which mirrors parseDescription writing a parsed
            // capacity back into chargingCosts.
            val chargingCosts = location.chargingCosts
            val additionalInfo = location.additionalInfo
            val existingDescription = location.description ?: ""
            
            // The name argument is always an empty string, so the stored location name is never
            // passed to the generator.
            val locationNameForAddress = ""
            
            // Generate description using AI
            return descriptionGenerator.generateDescription(
                locationName = locationNameForAddress,
                accessType = accessType,
                hasFee = hasFee,
                chargingPoints = gpoCount,
                socketTypes = listOf(socketType),
                openingHours = openingHours,
                capacity = chargingCosts,
                additionalInfo = additionalInfo,
                existingDescription = existingDescription,
                conversationHistory = emptyList()
            )
            
        } catch (e: Exception) {
            // Any exception from the category read, repository or generator becomes a failed
            // Result instead of propagating.
            return Result.failure(e)
        }
    }
    
    /**
     * Parse AI-generated description into structured data and populate form fields
     */
    fun parseDescription(
        description: String,
        onResult: (ParsedLocationData?, String?) -> Unit  // Callback with parsed data or error
    ) {
        // A blank description is rejected at once, and the callback runs synchronously on the
        // calling thread.
        if (description.isBlank()) {
            onResult(null, "Description is empty")
            return
        }

        // viewModelScope dispatches on the main thread, so the form updates and the callback run
        // there. If the ViewModel is cleared first, the scope is cancelled and the callback may
        // never be called.
        viewModelScope.launch {
            try {
                val result = descriptionParser.parseDescription(description)

                // Each value goes through the normal update functions, so a chargingPoints outside
                // 1..11 is dropped by updateGpoCount. Opening hours are kept when the parser
                // found none, hasFee is always overwritten, and the parsed capacity is written
                // into chargingCosts.
                result.onSuccess { parsedData ->
                    // Update opening hours
                    parsedData.openingHours?.let { updateOpeningHours(it) }

                    // Update GPO count if found
                    parsedData.chargingPoints?.let { updateGpoCount(it) }

                    // Update charging costs from capacity if found
                    parsedData.capacity?.let { updateChargingCosts(it) }

                    // Update additional info
                    parsedData.additionalInfo?.let { updateAdditionalInfo(it) }

                    // Update fee status
                    updateHasFee(parsedData.hasFee)

                    // Return success
                    onResult(parsedData, null)
                }

                // On failure no form field is changed, and only the error text reaches the caller.
                result.onFailure { error ->
                    // Return error message for caller to display
                    onResult(null, error.message ?: "Failed to parse description")
                }

            } catch (e: Exception) {
                // Return error message for caller to display
                onResult(null, e.message ?: "Unexpected error during parsing")
            }
        }
    }
    
    /**
     * The form returns to its constructor defaults, not the add-mode defaults, and the state goes
     * back to Loading. originalLocation is left as it was.
     */
    fun resetForm() {
        _formData.value = EditLocationFormData()
        _editState.value = EditLocationState.Loading
    }
    
    /**
     * Delete a location from the database and associated image files.
     */
    fun deleteLocation(locationId: String) {
        // Updating doubles as the progress state for deletion.
        viewModelScope.launch {
            _editState.value = EditLocationState.Updating // Use Updating to show progress
            try {
                // Get current category from TokenManager
                val category = tokenManager.getSelectedCategory() ?: "Charging Locations"
                
                // Find location to get image paths before deletion
                val result = locationRepository.getLocationsByCategory(category)
                // A failed repository read gives a null here, so it produces the same "not found"
                // error as a missing ID.
                val location = result.getOrNull()?.find { it.id == locationId }
                
                if (location == null) {
                    _editState.value = EditLocationState.Error("Location not found for deletion")
                    return@launch
                }
                
                // Delete associated image files
                location.imagePaths.forEach { path ->
                    ImageUtils.deleteImageFile(path)
                }
                
                // Delete the location record
                locationRepository.deleteLocation(locationId)
                
                // DeleteSuccess is set after the image files and then the record have been
                // removed.
                _editState.value = EditLocationState.DeleteSuccess
                
            } catch (e: Exception) {
                _editState.value = EditLocationState.Error(e.message ?: "Failed to delete location")
            }
        }
    }
    
    /**
     * Perform reverse geocoding to get address information from coordinates
     */
    suspend fun performReverseGeocoding(latitude: Double, longitude: Double): GeocodingResult {
        // The result goes straight back to the caller, which is responsible for copying any
        // address into the form.
        return geocodingService.reverseGeocode(latitude, longitude)
    }
    
    /**
     * Normalize a socket type name to its uppercase enum-style value
     */
    private fun normalizeSocketType(socketType: String): String {
        // The checks run in order and the first match wins, so "Type 2 CCS2" gives "TYPE2_EV", not
        // "CCS2". Constant-style names such as "TYPE2_EV", "CHADEMO", "TYPE1" and "WALL_SOCKET"
        // map to themselves, and any unmatched text gives "OTHER".
        return when {
            socketType.contains("AS3112", ignoreCase = true) -> "AS3112"
            
            socketType.contains("Type 2", ignoreCase = true) || 
            socketType.contains("TYPE2", ignoreCase = true) -> "TYPE2_EV"
            
            socketType.contains("Tesla", ignoreCase = true) -> "TESLA"
            
            socketType.contains("CCS2", ignoreCase = true) || 
            socketType.contains("Combo", ignoreCase = true) -> "CCS2"
            
            socketType.contains("CHAdeMO", ignoreCase = true) -> "CHADEMO"
            
            socketType.contains("Type 1", ignoreCase = true) ||
            socketType.contains("TYPE1", ignoreCase = true) ||
            socketType.contains("J1772", ignoreCase = true) -> "TYPE1"
            
            // A substring test means any text containing "15A" maps to "WALL_SOCKET", unless an
            // earlier branch matched first.
            socketType.contains("Wall Socket", ignoreCase = true) || socketType.contains("WALL_SOCKET", ignoreCase = true) ||
            socketType.contains("15A", ignoreCase = true) -> "WALL_SOCKET"
            
            socketType.contains("Caravan", ignoreCase = true) -> "CARAVAN"
            
            // Default to OTHER if not recognized
            else -> "OTHER"
        }.uppercase()
    }
    
    /**
     * Check if any changes have been made to the location data compared to the original.
     */
    fun hasChanges(): Boolean {
        // Form values are read as they are now, but originalLocation is whatever loadLocation last
        // stored, so the comparison tracks edits made since that load.
        val original = originalLocation ?: return true // If no original, assume changes (Add mode)
        val form = _formData.value
        
        // Normalize socket types before comparing
        val originalSocketTypeName = original.socketTypes.firstOrNull()?.name ?: "AS3112"
        // Both sides go through the same normalization, so a form holding "Type 2 socket" equals a
        // stored "TYPE2_EV" and is not a change. Only the first stored socket type is compared.
        val originalSocketTypes = normalizeSocketType(originalSocketTypeName)
        val formSocketTypes = normalizeSocketType(form.socketTypes)
        
        // A nullable stored field and an empty form field count as equal, so null versus "" is not
        // a change. Coordinates use exact Double equality, so any drift in the last digit counts,
        // and the photo lists must match in order.
        val hasChanges = !(
            original.name == form.name &&
            originalSocketTypes == formSocketTypes &&
            original.publicPrivate.name.lowercase() == form.accessType &&
            original.hasFee == form.hasFee &&
            (original.providerName ?: "") == form.providerName &&
            (original.providerWebsite ?: "") == form.providerWebsite &&
            (original.chargingCosts ?: "") == form.chargingCosts &&
            (original.description ?: "") == form.description &&
            (original.openingHours ?: "") == form.openingHours &&
            (original.additionalInfo ?: "") == form.additionalInfo &&
            original.latitude == form.latitude &&
            original.longitude == form.longitude &&
            original.gpoCount == form.gpoCount &&
            original.isFavourite == form.isFavorite &&
            (original.businessName ?: "") == form.businessName &&
            (original.streetAddress ?: "") == form.streetAddress &&
            (original.suburb ?: "") == form.suburb &&
            (original.state ?: "") == form.state &&
            (original.postcode ?: "") == form.postcode &&
            original.imagePaths == form.photoPaths
        )
        
        // The logging repeats each comparison field by field to name what differs. It does not
        // affect the returned value.
        if (hasChanges) {
            Log.d(TAG, "hasChanges() = true - Detected differences:")
            if (original.name != form.name) Log.d(TAG, "  name: '${original.name}' -> '${form.name}'")
            if (originalSocketTypes != formSocketTypes) {
                val origRaw = original.socketTypes.firstOrNull()?.name
                Log.d(TAG, "  socketTypes: '$originalSocketTypes' (from '$origRaw') -> '$formSocketTypes' (from '${form.socketTypes}')")
            }
            if (original.publicPrivate.name.lowercase() != form.accessType) Log.d(TAG, "  accessType: '${original.publicPrivate.name.lowercase()}' -> '${form.accessType}'")
            if (original.hasFee != form.hasFee) Log.d(TAG, "  hasFee: ${original.hasFee} -> ${form.hasFee}")
            if ((original.providerName ?: "") != form.providerName) Log.d(TAG, "  providerName: '${original.providerName}' -> '${form.providerName}'")
            if ((original.providerWebsite ?: "") != form.providerWebsite) Log.d(TAG, "  providerWebsite: '${original.providerWebsite}' -> '${form.providerWebsite}'")
            if ((original.chargingCosts ?: "") != form.chargingCosts) Log.d(TAG, "  chargingCosts: '${original.chargingCosts}' -> '${form.chargingCosts}'")
            if ((original.description ?: "") != form.description) Log.d(TAG, "  description: '${original.description}' -> '${form.description}'")
            if ((original.openingHours ?: "") != form.openingHours) Log.d(TAG, "  openingHours: '${original.openingHours}' -> '${form.openingHours}'")
            if ((original.additionalInfo ?: "") != form.additionalInfo) Log.d(TAG, "  additionalInfo: '${original.additionalInfo}' -> '${form.additionalInfo}'")
            if (original.latitude != form.latitude || original.longitude != form.longitude) {
                Log.d(TAG, "  location: (${original.latitude}, ${original.longitude}) -> (${form.latitude}, ${form.longitude})")
            }
            if (original.gpoCount != form.gpoCount) Log.d(TAG, "  gpoCount: ${original.gpoCount} -> ${form.gpoCount}")
            if (original.isFavourite != form.isFavorite) Log.d(TAG, "  isFavorite: ${original.isFavourite} -> ${form.isFavorite}")
            if ((original.businessName ?: "") != form.businessName) Log.d(TAG, "  businessName: '${original.businessName}' -> '${form.businessName}'")
            if ((original.streetAddress ?: "") != form.streetAddress) Log.d(TAG, "  streetAddress: '${original.streetAddress}' -> '${form.streetAddress}'")
            if ((original.suburb ?: "") != form.suburb) Log.d(TAG, "  suburb: '${original.suburb}' -> '${form.suburb}'")
            if ((original.state ?: "") != form.state) Log.d(TAG, "  state: '${original.state}' -> '${form.state}'")
            if ((original.postcode ?: "") != form.postcode) Log.d(TAG, "  postcode: '${original.postcode}' -> '${form.postcode}'")
            if (original.imagePaths != form.photoPaths) Log.d(TAG, "  photos: ${original.imagePaths.size} images -> ${form.photoPaths.size} images")
        } else {
            Log.d(TAG, "hasChanges() = false - No changes detected")
        }
        
        // The same value is returned whether or not the differences were logged.
        return hasChanges
    }
}
