package com.a42r.pevplugshare.ui.edit

private fun EditLocationActivity.hideModalAndShowSyncDescription(generatedDescription: String) {
    // Dismiss the generation modal first so it never stays behind the sync modal.
    hideDescriptionGenerationModal()
    showSyncDescriptionModal(generatedDescription)
}
