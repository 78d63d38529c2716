package com.a42r.pevplugshare.ui.edit

/**
 * Marks a gallery photo as no longer being processed and refreshes the
 * submit button.
 */
internal suspend fun onGalleryPhotoProcessed(activity: EditLocationActivity) {
    // Each call must match exactly one earlier increment of photosBeingProcessed.
    activity.photosBeingProcessed--
    activity.updateSubmitButtonState()
}
