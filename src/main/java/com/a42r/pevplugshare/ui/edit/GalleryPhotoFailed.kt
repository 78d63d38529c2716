package com.a42r.pevplugshare.ui.edit

import android.util.Log
import android.widget.Toast

/**
 * Handler for an exception while processing a gallery photo.
 */
internal suspend fun onGalleryPhotoFailed(activity: EditLocationActivity, e: Exception) {
    // The counter still drops here, so a failed photo doesn't leave the count raised.
    Log.e("EditLocationActivity", "Exception processing gallery photo", e)
    // Decrement counter even on error
    activity.photosBeingProcessed--
    activity.updateSubmitButtonState()
    // If e.message is null, the toast shows the text "null".
    Toast.makeText(activity, "Failed to process photo: ${e.message}", Toast.LENGTH_SHORT).show()
}
