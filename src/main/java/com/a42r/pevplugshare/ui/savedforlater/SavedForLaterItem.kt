package com.a42r.pevplugshare.ui.savedforlater

import com.a42r.pevplugshare.data.model.PhotoMetadata

/**
 * Data class for saved for later items
 */
data class SavedForLaterItem(
    val id: String,
    val latitude: Double,
    val longitude: Double,
    val bearing: Float?,
    val photoPaths: List<String>,
    val photoMetadata: Map<String, PhotoMetadata>,
    val createdAt: Long,
    val locationDisplayName: String,
    val coordinatesText: String,
    val createdAtText: String
)
