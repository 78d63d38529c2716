/*
 * Bundles per-point flags, a timestamp, elevation, speed, optional heading values, colour
 * integers, distance and an open map of extra values, all with defaults.
 */
package com.a42r.pevplugshare.data.api

/**
 * The time default reads the clock on each construction, so two instances built without it can
 * compare unequal. ele defaults to 6.0, not zero.
 */
data class OsmandFavoriteExtension(
    val firstPoint: Boolean = false, val lastPoint: Boolean = false, val deleted: Boolean = false,
    val time: Long = System.currentTimeMillis(), val ele: Double = 6.0, val speed: Double = 0.0,
    val hdop: Double? = null, val heading: Double? = null, val bearing: Double? = null,
    val speedColor: Int = 0, val altitudeColor: Int = 0, val slopeColor: Int = 0,
    val colourARGB: Int = 0, val distance: Double = 0.0, val extensions: Map<String, Any> = emptyMap()
)
