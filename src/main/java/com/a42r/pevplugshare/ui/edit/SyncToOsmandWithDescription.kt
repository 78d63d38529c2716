/*
 * Re-reads a saved location by id, gives it the supplied description and hands it to the OsmAnd
 * sync service's smartSync. The outcome is reported only through model._editState: UpdateSuccess
 * when the sync succeeds, Error when the sync fails, when the id is missing from the category,
 * when the category lookup fails, or when an exception is thrown. The lookup uses the selected
 * category, or "Charging Locations" when none is stored. The sync uses that same category.
 */
package com.a42r.pevplugshare.ui.edit

import android.util.Log

/**
     * Sync location to OsmAnd with provided description string
     */
internal suspend fun syncToOsmandWithDescription(model: EditLocationViewModel, locationId: String, description: String) {
        // Any exception thrown in this block is turned into an Error state instead of reaching the
        // caller.
        try {
            Log.d("EditLocationViewModel", "━━━ syncToOsmandWithDescription START ━━━")
            Log.d("EditLocationViewModel", "Location ID: $locationId")
            Log.d("EditLocationViewModel", "Description to sync: $description")

            // Get the current category
            val category = model.tokenManager.getSelectedCategory() ?: "Charging Locations"

            // The search covers only the current category, so a location stored under a different
            // category ends up as "Location not found".
            val locationsResult = model.locationRepository.getLocationsByCategory(category)

            // This branch and the onFailure handler below exclude each other, so exactly one of
            // them sets a state.
            if (locationsResult.isSuccess) {
                val locations = locationsResult.getOrThrow()
                Log.d("EditLocationViewModel", "Found ${locations.size} locations in category")

                // The first location with a matching id is used; no match leads to the not-found
                // error.
                val savedLocation = locations.find { it.id == locationId }

                if (savedLocation != null) {
                    Log.d("EditLocationViewModel", "Found location: ${savedLocation.name}")
                    Log.d("EditLocationViewModel", "Location from DB - gpoCount: ${savedLocation.gpoCount}")
                    Log.d("EditLocationViewModel", "Location from DB - description: '${savedLocation.description}'")
                    Log.d("EditLocationViewModel", "Location from DB - socketTypes: ${savedLocation.socketTypes}")
                    Log.d("EditLocationViewModel", "Location from DB - hasFee: ${savedLocation.hasFee}")

                    // Override the description with our generated one
                    val locationWithDescription = savedLocation.copy(description = description)

                    Log.d("EditLocationViewModel", "Calling smartSync with generated description: $description")
                    // Only the copy carries the new description; the sync receives it together
                    // with the category used for the lookup.
                    val result = model.osmandSyncService.smartSync(locationWithDescription, category)

                    // Exactly one of onSuccess and onFailure runs, so the edit state is set once
                    // per sync attempt.
                    result.onSuccess {
                        Log.d("EditLocationViewModel", "✓ Smart sync SUCCESS")
                        model._editState.value = EditLocationState.UpdateSuccess
                    }
                    result.onFailure {
                        Log.e("EditLocationViewModel", "✗ Smart sync FAILED: ${it.message}", it)
                        model._editState.value = EditLocationState.Error("Sync failed: ${it.message}")
                    }
                } else {
                    Log.e("EditLocationViewModel", "✗ Location not found in DB with ID: $locationId")
                    model._editState.value = EditLocationState.Error("Location not found")
                }
            }
            locationsResult.onFailure {
                Log.e("EditLocationViewModel", "✗ Failed to get locations: ${it.message}", it)
                model._editState.value = EditLocationState.Error("Failed to get locations: ${it.message}")
            }
        } catch (e: Exception) {
            Log.e("EditLocationViewModel", "✗ Exception in syncToOsmandWithDescription: ${e.message}", e)
            model._editState.value = EditLocationState.Error("Sync failed: ${e.message}")
        }
    }
