/*
 * Gson request body carrying a single email address under key email.
 */
package com.a42r.pevplugshare.data.api

import com.google.gson.annotations.SerializedName

data class FriendRequestBody(
    @SerializedName("email") val email: String
)
