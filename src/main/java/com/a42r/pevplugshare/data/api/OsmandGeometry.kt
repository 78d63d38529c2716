/*
 * Pairs a type string, which defaults to "Point", with a required list of Double coordinates.
 */
package com.a42r.pevplugshare.data.api

data class OsmandGeometry(
    val type: String = "Point",
    val coordinates: List<Double>
)
