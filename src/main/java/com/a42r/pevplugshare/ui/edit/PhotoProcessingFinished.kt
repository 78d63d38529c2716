package com.a42r.pevplugshare.ui.edit

/**
 * Marks one photo as no longer being processed and refreshes the submit button
 */
internal fun EditLocationActivity.onPhotoProcessingFinished() {
    // Decrement first so updateSubmitButtonState sees the new count.
    photosBeingProcessed--
    updateSubmitButtonState()
}
