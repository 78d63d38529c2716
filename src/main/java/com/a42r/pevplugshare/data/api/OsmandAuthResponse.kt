/*
 * Token reply; only access_token is required, and token_type defaults to "Bearer".
 */
package com.a42r.pevplugshare.data.api

data class OsmandAuthResponse(
    val access_token: String,
    val token_type: String = "Bearer",
    val expires_in: Int? = null,
    val refresh_token: String? = null
)
