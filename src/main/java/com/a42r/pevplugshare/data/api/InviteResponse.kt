package com.a42r.pevplugshare.data.api

import com.google.gson.annotations.SerializedName

/**
 * url is the invite link to hand out, pevplugshare://group/<token>.
 */
data class InviteResponse(
    @SerializedName("url") val url: String
)
