package com.a42r.pevplugshare.data.api

/**
 * Data models for OsmAnd online API responses
 */

data class OsmandMarker(
    val id: String? = null,
    val name: String,
    val description: String? = null,
    val latitude: Double,
    val longitude: Double,
    val color: String? = null,
    val icon: String? = null,
    val category: String? = null,
    val timestamp: Long? = null
)
