package com.a42r.pevplugshare.data.api

import com.google.gson.annotations.SerializedName

/**
 * A friend request; the id is what accept and decline take. Incoming requests are shown by their
 * requester, outgoing ones by their addressee.
 */
data class ServerFriendship(
    @SerializedName("id") val id: String,
    @SerializedName("requester") val requester: ServerUser?,
    @SerializedName("addressee") val addressee: ServerUser?
)
