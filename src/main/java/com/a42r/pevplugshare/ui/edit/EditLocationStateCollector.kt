/*
 * Turns each emitted edit-location state into changes on the activity it holds: whether the
 * progress bar and form are visible, whether the submit and sync buttons are enabled, toasts, and
 * the activity result. It reads shared fields on the activity (photo-processing count and flag,
 * pending-sync and verification flags, saved-for-later ID, location ID) and writes some of them
 * back. After an update succeeds, it either finishes with RESULT_OK or keeps the activity open
 * when a sync is pending or verification is awaited.
 */
package com.a42r.pevplugshare.ui.edit

import android.app.Activity
import android.util.Log
import android.widget.Toast

import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * State collector
 */
internal class EditLocationStateCollector(
    private val activity: EditLocationActivity
) : FlowCollector<EditLocationState> {
    override suspend fun emit(state: EditLocationState) {
        when (state) {
            is EditLocationState.Loading -> {
                activity.binding.progressBar.isVisible = true
                activity.binding.formContainer.isVisible = false
                // Submit stays off until a Ready, Loaded or Error state turns it back on; the
                // success states never re-enable it.
                activity.binding.buttonSubmit.isEnabled = false
            }
            is EditLocationState.Ready -> {
                Log.d("EditLocationActivity", "State.Ready: isProcessingQuickAddPhotos=${activity.isProcessingQuickAddPhotos}")
                activity.binding.progressBar.isVisible = false
                // Form stays hidden while quick-add photos are still being processed
                if (!activity.isProcessingQuickAddPhotos) {
                    activity.binding.formContainer.isVisible = true
                    Log.d("EditLocationActivity", "State.Ready: Showing form (not processing photos)")
                } else {
                    Log.d("EditLocationActivity", "State.Ready: Keeping form hidden (processing photos)")
                }
                activity.binding.buttonSubmit.isEnabled = true
                // The add-mode UI setup runs on every Ready emission, even while the form is kept
                // hidden for quick-add photos.
                activity.initializeUIForAddMode()
            }
            is EditLocationState.Loaded -> {
                activity.binding.progressBar.isVisible = false
                activity.binding.formContainer.isVisible = true
                // Only enable submit if all photos are processed
                activity.binding.buttonSubmit.isEnabled = (activity.photosBeingProcessed == 0)
                Log.d("EditLocationActivity", "EditLocationState.Loaded: photosBeingProcessed=${activity.photosBeingProcessed}, buttonSubmit.isEnabled=${activity.binding.buttonSubmit.isEnabled}")
                activity.populateFormFromLocation(state.location)
                activity.binding.buttonSyncToOsmand.isVisible = true
                // Update sync button state after form is loaded
                activity.updateSyncButtonState()
            }
            is EditLocationState.Updating -> {
                activity.binding.progressBar.isVisible = true
                activity.binding.buttonSubmit.isEnabled = false
                // While an update runs, submit and sync are both blocked; the sync button is
                // restored through updateSyncButtonState in the Error branch or when UpdateSuccess
                // keeps the activity open.
                activity.binding.buttonSyncToOsmand.isEnabled = false
            }
            is EditLocationState.UpdateSuccess -> {
                activity.binding.progressBar.isVisible = false
                
                val message = if (activity.isAddMode()) {
                    "Location added!"
                } else {
                    "Location updated!"
                }
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()

                // Mark that submission was successful
                activity.submittedSuccessfully = true

                // Delete saved for later entry if it existed
                activity.savedForLaterId?.let { itemId ->
                    activity.lifecycleScope.launch {
                        try {
                            activity.savedForLaterRepository.deleteSavedForLater(itemId)
                            Log.d("EditLocationActivity", "Deleted saved for later entry: $itemId")
                        } catch (e: Exception) {
                            Log.e("EditLocationActivity", "Error deleting saved for later entry", e)
                        }
                    }
                }

                // Read once into a local so the null checks and the sync calls below all use the
                // same value.
                val capturedLocationId = activity.locationId
                
                // Any pending sync keeps the activity open
                var shouldFinish = !activity.pendingSyncWithVerification && !activity.pendingSyncWithoutVerification
                // Verification takes precedence: if both pending flags are set, only the
                // verification sync starts and only its flag is cleared. If a flag is set but the
                // location ID is null, neither branch runs, the flag stays set and shouldFinish is
                // still false.
                if (activity.pendingSyncWithVerification && capturedLocationId != null) {
                    // Cleared before starting so a later UpdateSuccess does not start the same
                    // sync again.
                    activity.pendingSyncWithVerification = false
                    Log.d("EditLocationActivity", "━━━ UpdateSuccess: Starting sync WITH verification ━━━")
                    Log.d("EditLocationActivity", "Location ID: $capturedLocationId")
                    activity.showDescriptionVerificationAndSync(capturedLocationId)
                    // Keep activity open for sync
                    shouldFinish = false
                } else if (activity.pendingSyncWithoutVerification && capturedLocationId != null) {
                    activity.pendingSyncWithoutVerification = false
                    Log.d("EditLocationActivity", "━━━ UpdateSuccess: Starting sync WITHOUT verification ━━━")
                    Log.d("EditLocationActivity", "Location ID: $capturedLocationId")
                    activity.generateAndSyncInBackground(capturedLocationId)
                    // Keep activity open during sync
                    shouldFinish = false
                }
                
                // If we're waiting for sync verification, keep activity open
                if (activity.waitingForSyncVerification) {
                    shouldFinish = false
                }
                
                if (shouldFinish) {
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                } else {
                    // Update sync button state
                    activity.updateSyncButtonState()
                }
            }
            is EditLocationState.DeleteSuccess -> {
                activity.binding.progressBar.isVisible = false
                Toast.makeText(activity, "Location deleted!", Toast.LENGTH_SHORT).show()
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }
            is EditLocationState.Error -> {
                activity.binding.progressBar.isVisible = false
                // Re-enabled without the photo-count check that Loaded applies.
                activity.binding.buttonSubmit.isEnabled = true
                activity.updateSyncButtonState()
                Toast.makeText(activity, state.message, Toast.LENGTH_LONG).show()
            }
        }
    }
}
