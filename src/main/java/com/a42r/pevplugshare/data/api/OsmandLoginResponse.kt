/*
 * Holds status, message and userid as nullable strings, each defaulting to null when not supplied.
 */
package com.a42r.pevplugshare.data.api

data class OsmandLoginResponse(
    val status: String? = null,
    val message: String? = null,
    val userid: String? = null
)
