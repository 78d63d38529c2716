/*
 * Pairs a required integer error code with an optional message, which is null by default.
 */
package com.a42r.pevplugshare.data.api

data class OsmandFavUpdateError(val errorCode: Int, val errorMessage: String? = null)
