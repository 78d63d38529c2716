/*
 * Holds two optional counts, a single integer and a string-to-integer map, both null by default.
 */
package com.a42r.pevplugshare.data.api

data class OsmandFileAnalysis(
    val wptPoints: Int? = null,
    val wptCategories: Map<String, Int>? = null
)
