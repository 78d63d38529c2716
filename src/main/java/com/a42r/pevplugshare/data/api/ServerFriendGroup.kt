/*
 * Carries one friend group record from the server, with Gson mapping each JSON key by name.
 */
package com.a42r.pevplugshare.data.api

import com.google.gson.annotations.SerializedName

/**
 * description and both timestamps may be null.
 */
data class ServerFriendGroup(
    @SerializedName("id") val id: String,
    @SerializedName("ownerId") val ownerId: String,
    @SerializedName("name") val name: String,
    @SerializedName("description") val description: String?,
    @SerializedName("createdAt") val createdAt: String?,
    @SerializedName("updatedAt") val updatedAt: String?
)
