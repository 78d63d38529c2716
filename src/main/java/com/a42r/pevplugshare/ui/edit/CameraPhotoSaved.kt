package com.a42r.pevplugshare.ui.edit

import android.util.Log
import android.widget.Toast
import java.io.File

/**
 * Handles the result of saving a camera photo to a temp file.
 */
internal suspend fun onCameraPhotoSaved(activity: EditLocationActivity, resizedFile: File?, sourceFile: File) {
    // A null resizedFile means the save failed. On that path sourceFile is kept and tempPhotoFile
    // is not cleared.
    if (resizedFile != null) {
        Log.d("EditLocationActivity", "✓ Camera photo saved successfully to temp: ${resizedFile.absolutePath}")
        activity.photoUris.add(resizedFile.absolutePath)
        activity.addPhotoThumbnail(resizedFile)

        // Update ViewModel with new photos
        activity.viewModel.updatePhotoPaths(activity.photoUris)

        // Clean up source file
        sourceFile.delete()
        // tempPhotoFile is cleared only after the source file has been resized and its delete
        // attempted.
        activity.tempPhotoFile = null

        Toast.makeText(
            activity,
            "Photo added (${activity.photoUris.size}/${activity.maxPhotos})",
            Toast.LENGTH_SHORT
        ).show()
    } else {
        Log.e("EditLocationActivity", "✗ Failed to save camera photo")
        Toast.makeText(activity, "Failed to save photo", Toast.LENGTH_SHORT).show()
    }

    // Decrement counter after the save attempt
    activity.photosBeingProcessed--
    Log.d("EditLocationActivity", "✓ Camera photo complete: photosBeingProcessed=${activity.photosBeingProcessed}")
    // Refreshed after the decrement, on both the success and failure paths.
    activity.updateSubmitButtonState()
}
