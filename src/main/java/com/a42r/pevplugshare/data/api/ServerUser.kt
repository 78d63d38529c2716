/*
 * Gson model of a server account with id, email and display name.
 */
package com.a42r.pevplugshare.data.api

import com.google.gson.annotations.SerializedName

data class ServerUser(
    @SerializedName("id") val id: String,
    @SerializedName("email") val email: String,
    @SerializedName("displayName") val displayName: String
)
