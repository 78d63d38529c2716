/*
 * Closes the generation modal, then shows the sync modal with the generated text.
 */
package com.a42r.pevplugshare.ui.edit

internal fun EditLocationActivity.hideModalAndShowSyncDescription(generatedDescription: String) {
    hideDescriptionGenerationModal()
    showSyncDescriptionModal(generatedDescription)
}
