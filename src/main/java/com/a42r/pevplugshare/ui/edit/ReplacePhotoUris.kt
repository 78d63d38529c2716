package com.a42r.pevplugshare.ui.edit

// Replace photoUris with the new permanent paths
internal fun EditLocationActivity.replacePhotoUris(newPermanentPaths: List<String>) {
    photoUris.clear()
    photoUris.addAll(newPermanentPaths)
    // Runs after clear and addAll, so the view model receives only the new paths.
    viewModel.updatePhotoPaths(photoUris)
}
