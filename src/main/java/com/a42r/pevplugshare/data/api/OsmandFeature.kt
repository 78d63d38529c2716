/*
 * Pairs a required geometry with a free-form property map, and type defaults to "Feature".
 */
package com.a42r.pevplugshare.data.api

data class OsmandFeature(val type: String = "Feature", val geometry: OsmandGeometry, val properties: Map<String, Any>)
