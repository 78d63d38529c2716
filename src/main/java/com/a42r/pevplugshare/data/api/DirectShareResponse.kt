package com.a42r.pevplugshare.data.api

import com.google.gson.annotations.SerializedName

/**
 * url is the link to hand out, pevplugshare://share/<token>; DeepLinkHandlerActivity takes the
 * token from its last path segment.
 */
data class DirectShareResponse(
    @SerializedName("url") val url: String
)
