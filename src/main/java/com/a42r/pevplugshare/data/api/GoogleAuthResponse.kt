package com.a42r.pevplugshare.data.api

import com.google.gson.annotations.SerializedName

/**
 * token is the server JWT that ServerApiClient sends as a Bearer token on api/ paths.
 */
data class GoogleAuthResponse(
    @SerializedName("token") val token: String,
    @SerializedName("user") val user: ServerUser
)
