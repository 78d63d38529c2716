package com.a42r.pevplugshare.ui.edit

import android.util.Log
import com.a42r.pevplugshare.data.model.Location
import com.a42r.pevplugshare.data.remote.GeocodingResult

/**
 * Reverse geocode location address when opening edit form
 */
internal suspend fun reverseGeocodeLocation(model: EditLocationViewModel, location: Location) {
    // Any exception from geocoding is caught and only logged, so opening the edit form never fails
    // because of it.
    try {
        val result = model.geocodingService.reverseGeocode(location.latitude, location.longitude)
        Log.d("EditLocationViewModel", "Geocoding result for location ${location.id}: $result")

        // On any non-success result, neither the form nor originalLocation is changed.
        if (result is GeocodingResult.Success) {
            Log.d("EditLocationViewModel", "Updating form data with geocoded address for location ${location.id}")

            // Use display name if available, otherwise business name, otherwise empty
            val effectiveBusinessName = result.displayName ?: result.businessName ?: ""

            // Use display name as the main name if we don't have one yet
            val effectiveName = if (model._formData.value.name.isBlank() && result.displayName != null) {
                // The name comes from displayName only when the form name is blank. For example,
                // name "" with displayName "Cafe" gives "Cafe", while name "Home" stays "Home".
                result.displayName
            } else {
                model._formData.value.name
            }

            // Update form data with geocoded address components
            model._formData.value = model._formData.value.copy(
                name = effectiveName,
                businessName = effectiveBusinessName,
                streetAddress = result.streetAddress ?: "",
                suburb = result.suburb ?: "",
                state = result.state ?: "",
                postcode = result.postcode ?: ""
            )

            // Also update the original location
            if (model.originalLocation != null) {
                // originalLocation gets exactly the same values as the form, so the two agree on
                // these fields afterwards. A missing address part becomes an empty string in both.
                model.originalLocation = model.originalLocation?.copy(
                    name = effectiveName,
                    businessName = effectiveBusinessName,
                    streetAddress = result.streetAddress ?: "",
                    suburb = result.suburb ?: "",
                    state = result.state ?: "",
                    postcode = result.postcode ?: ""
                )
            }

            Log.d("EditLocationViewModel", "Form data updated: name='$effectiveName', businessName='$effectiveBusinessName'")
        } else {
            // Geocoding failed, but don't show error to user
            // The form will just not have geocoded address data
            Log.w("EditLocationViewModel", "Geocoding failed for location ${location.id}: $result")
        }
    } catch (e: Exception) {
        // Silent fail, only logged
        Log.w("EditLocationViewModel", "Failed to reverse geocode location ${location.id}: ${e.message}")
    }
}
