/*
 * Holds one gallery image's file path, its location, and an orphaned flag.
 */
package com.a42r.pevplugshare.ui.gallery

data class GalleryImageItem(
    val imagePath: String,
    val locationId: String,
    val locationName: String,
    val isOrphaned: Boolean = false
)
