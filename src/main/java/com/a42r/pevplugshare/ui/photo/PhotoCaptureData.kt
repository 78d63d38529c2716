package com.a42r.pevplugshare.ui.photo

import android.graphics.Bitmap

/**
 * Data for photo capture
 */
data class PhotoCaptureData(
    val bitmap: Bitmap? = null,
    val caption: String = "",
    val latitude: Double? = null,
    val longitude: Double? = null,
    val exifData: Map<String, String> = emptyMap()
)
