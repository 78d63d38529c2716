package com.a42r.pevplugshare.ui.edit

import android.util.Log

/**
 * Syncs the current UI field values into the ViewModel and submits the
 * location edits.
 */
internal suspend fun syncAndSubmit(
    activity: EditLocationActivity,
    finalLocationId: String,
    syncToOsmand: Boolean,
    verifyDescription: Boolean
) {
    Log.d("EditLocationActivity", "")
    Log.d("EditLocationActivity", "📝 SYNCING UI FIELDS TO VIEWMODEL BEFORE SUBMIT")
    Log.d("EditLocationActivity", "  Description from UI: '${activity.binding.descriptionInput.text}'")
    Log.d("EditLocationActivity", "  Additional Info from UI: '${activity.binding.additionalInfoInput.text}'")

    // Update form data from all UI fields
    activity.viewModel.updateName(activity.binding.nameInput.text.toString())
    activity.viewModel.updateBusinessName(activity.binding.businessNameInput.text.toString())
    activity.viewModel.updateStreetAddress(activity.binding.streetAddressInput.text.toString())
    activity.viewModel.updateSuburb(activity.binding.suburbInput.text.toString())
    activity.viewModel.updateState(activity.binding.stateInput.text.toString())
    activity.viewModel.updatePostcode(activity.binding.postcodeInput.text.toString())
    activity.viewModel.updateDescription(activity.binding.descriptionInput.text.toString())
    activity.viewModel.updateAdditionalInfo(activity.binding.additionalInfoInput.text.toString())
    activity.viewModel.updateProviderName(activity.binding.providerNameInput.text.toString())
    activity.viewModel.updateChargingCosts(activity.binding.chargingCostsInput.text.toString())
    activity.viewModel.updateProviderWebsite(activity.binding.providerWebsiteInput.text.toString())

    Log.d("EditLocationActivity", "✓ UI fields synced to ViewModel")

    // Update socket types from spinner
    val socketType = activity.binding.socketTypeSpinner.selectedItem?.toString() ?: "AU GPO (AS3112)"
    val socketTypeCode = socketTypeCode(socketType)
    activity.viewModel.updateSocketTypes(socketTypeCode)

    // Update opening hours
    val openingHours = activity.binding.openingHoursSpinner.selectedItem?.toString() ?: "24/7"
    activity.viewModel.updateOpeningHours(openingHours)

    // Update has fee
    activity.viewModel.updateHasFee(activity.binding.feeCheckbox.isChecked)

    // Update GPO count, read from the ViewModel's formData
    val currentGpoCount = activity.viewModel.formData.value.gpoCount
    // No UI field is read for the GPO count. The value already in formData is passed back
    // unchanged along with the other fields.
    Log.d("EditLocationActivity", "━━━ CRITICAL CHECK BEFORE SUBMIT ━━━")
    Log.d("EditLocationActivity", "   Current formData.gpoCount: $currentGpoCount")
    Log.d("EditLocationActivity", "   About to call submitUpdates() with this gpoCount")
    activity.viewModel.updateGpoCount(currentGpoCount)

    // Update access type
    val accessType = if (activity.binding.accessTypeText.text == "Public") "public" else "private"
    activity.viewModel.updateAccessType(accessType)

    // Update favorite (read from hidden tag)
    val isFavorite = activity.binding.favoriteIndicator.tag == "favorite"
    activity.viewModel.updateFavorite(isFavorite)

    // If in ADD mode, update photo locationId in database
    if (activity.isAddMode() && activity.currentEditLocationId != null) {
        // Photos saved under the temporary edit id are moved to finalLocationId before addLocation
        // runs.
        activity.photoRepository.updatePhotoLocationId(
            activity.currentEditLocationId!!,
            finalLocationId
        )
    }

    // Submit the updates
    if (activity.isAddMode()) {
        activity.viewModel.addLocation(finalLocationId)
        activity.submittedSuccessfully = true
    } else {
        // If syncToOsmand is true, the sync is deferred until after the DB update.
        if (syncToOsmand && activity.locationId != null) {
            // These flags are set before submitUpdates so they are already in place when the DB
            // update finishes. No sync is flagged when locationId is null.
            activity.waitingForSyncVerification = true
            if (verifyDescription) {
                activity.pendingSyncWithVerification = true
                android.util.Log.d("EditLocationActivity", "Set pendingSyncWithVerification=true, will sync after DB update")
            } else {
                activity.pendingSyncWithoutVerification = true
                android.util.Log.d("EditLocationActivity", "Set pendingSyncWithoutVerification=true, will sync after DB update")
            }
        }

        activity.viewModel.submitUpdates()
    }
}

/**
 * Maps a socket type label (the spinner's, or the photo analysis's) to its SocketType name.
 */
internal fun socketTypeCode(socketType: String): String {
    // Branches are tested in order and the first substring match wins. Any label that matches none
    // of them, including the "AU GPO (AS3112)" fallback, maps to AS3112.
    return when {
        socketType.contains("Type 2") -> "TYPE2"
        socketType.contains("Tesla") -> "TESLA"
        socketType.contains("CCS") -> "CCS2"
        socketType.contains("CHAdeMO") -> "CHADEMO"
        socketType.contains("Type 1") -> "TYPE1"
        socketType.contains("Wall") -> "WALL_SOCKET"
        socketType.contains("Caravan") -> "CARAVAN"
        socketType.contains("Other") -> "OTHER"
        else -> "AS3112"
    }
}
