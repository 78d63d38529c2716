package com.a42r.pevplugshare.data.api

import com.google.gson.annotations.SerializedName

/**
 * One of sharedWithUser (a user id) and sharedWithGroup (a group id) is set.
 */
data class ServerLocationShare(
    @SerializedName("id") val id: String,
    @SerializedName("sharedWithUser") val sharedWithUser: String?,
    @SerializedName("sharedWithGroup") val sharedWithGroup: String?
)
