/*
 * A photo record tied to a location by id, with optional metadata strings.
 */
package com.a42r.pevplugshare.data.model

data class Photo(
    val id: String,
    val locationId: String,
    val filePath: String,
    val timestamp: Long,
    val exifMetadata: String? = null,
    val gpxData: String? = null
)
