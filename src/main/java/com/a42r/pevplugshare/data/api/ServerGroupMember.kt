/*
 * Gson model pairing a member's userId with their role string.
 */
package com.a42r.pevplugshare.data.api

import com.google.gson.annotations.SerializedName

data class ServerGroupMember(
    @SerializedName("userId") val userId: String,
    @SerializedName("role") val role: String
)
