package com.a42r.pevplugshare.ui.edit

import android.util.Log
import android.widget.Toast
import java.io.File

/**
 * Handles the result of saving a gallery photo to a temp file.
 */
internal suspend fun onGalleryPhotoSaved(activity: EditLocationActivity, resizedFile: File?) {
    if (resizedFile != null) {
        Log.d("EditLocationActivity", "✓ Gallery photo saved successfully to temp: ${resizedFile.absolutePath}")
        activity.photoUris.add(resizedFile.absolutePath)
        activity.addPhotoThumbnail(resizedFile)

        // Update ViewModel with new photos
        activity.viewModel.updatePhotoPaths(activity.photoUris)

        // The count is shown after the add, for example "Photo added (3/5)".
        Toast.makeText(
            activity,
            "Photo added (${activity.photoUris.size}/${activity.maxPhotos})",
            Toast.LENGTH_SHORT
        ).show()
    } else {
        // A null file means the resize or save failed. Nothing is added to photoUris in that case.
        Log.e("EditLocationActivity", "✗ Failed to save gallery photo")
        Toast.makeText(activity, "Failed to save photo", Toast.LENGTH_SHORT).show()
    }

    // Decrement counter after the save attempt
    activity.photosBeingProcessed--
    Log.d("EditLocationActivity", "✓ Gallery photo complete: photosBeingProcessed=${activity.photosBeingProcessed}")
    // The counter drops on success and failure alike. This runs after the decrement, so the button
    // reflects the new count.
    activity.updateSubmitButtonState()
}
