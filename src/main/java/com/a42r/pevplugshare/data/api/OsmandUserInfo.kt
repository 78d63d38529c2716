/*
 * Describes an OsmAnd user; only userid is required, the rest are nullable.
 */
package com.a42r.pevplugshare.data.api

data class OsmandUserInfo(
    val userid: String,
    val nickname: String? = null,
    val email: String? = null,
    val login: String? = null
)
