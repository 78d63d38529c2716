/*
 * Holds an OsmAnd markers reply; both lists are nullable, so either may be missing.
 */
package com.a42r.pevplugshare.data.api

data class OsmandMarkersResponse(
    val markers: List<OsmandMarker>? = null,
    val features: List<OsmandFeature>? = null
)
