/*
 * Carries up to three optional error texts, and any or all of them may be null.
 */
package com.a42r.pevplugshare.data.api

data class OsmandErrorResponse(
    val error: String? = null,
    val error_description: String? = null,
    val message: String? = null
)
