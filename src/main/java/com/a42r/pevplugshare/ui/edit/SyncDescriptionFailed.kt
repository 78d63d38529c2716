/*
 * Closes the description-generation modal and shows the error message in a short toast, leaving
 * the activity open.
 */
package com.a42r.pevplugshare.ui.edit

import android.widget.Toast

internal fun EditLocationActivity.showSyncDescriptionFailure(error: Throwable) {
    hideDescriptionGenerationModal()
    Toast.makeText(
        this,
        "Failed to generate description: ${error.message}",
        Toast.LENGTH_SHORT
    ).show()
}
