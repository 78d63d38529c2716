/*
 * Carries a required username and password with a lang string that defaults to "en".
 */
package com.a42r.pevplugshare.data.api

data class OsmandLoginRequest(
    val username: String,
    val password: String,
    val lang: String = "en"
)
