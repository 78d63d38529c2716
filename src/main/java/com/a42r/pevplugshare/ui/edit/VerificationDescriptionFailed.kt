/*
 * Closes the generation modal and shows the error in a toast, then marks the submission successful
 * and finishes the activity despite the failure.
 */
package com.a42r.pevplugshare.ui.edit

import android.widget.Toast

internal fun EditLocationActivity.finishAfterVerificationFailure(error: Throwable) {
    hideDescriptionGenerationModal()
    Toast.makeText(
        this,
        "Failed to generate description: ${error.message}",
        Toast.LENGTH_SHORT
    ).show()
    submittedSuccessfully = true
    finish()
}
