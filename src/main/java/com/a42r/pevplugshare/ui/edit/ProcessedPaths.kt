package com.a42r.pevplugshare.ui.edit

// Process cached photos for the location being edited and return the resulting paths
internal suspend fun EditLocationActivity.processedPaths(
    paths: ArrayList<String>
) = processCachePhotos(paths, currentEditLocationId!!)
