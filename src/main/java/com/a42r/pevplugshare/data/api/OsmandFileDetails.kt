/*
 * Wraps an optional OsmandFileAnalysis that defaults to null, so readers must null-check it first.
 */
package com.a42r.pevplugshare.data.api

data class OsmandFileDetails(
    val analysis: OsmandFileAnalysis? = null
)
