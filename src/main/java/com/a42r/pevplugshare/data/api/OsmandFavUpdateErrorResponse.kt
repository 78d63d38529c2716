package com.a42r.pevplugshare.data.api

// Error response structure
data class OsmandFavUpdateErrorResponse(val error: OsmandFavUpdateError? = null)
