package com.a42r.pevplugshare.data.api

import com.google.gson.annotations.SerializedName

/**
 * Set either userId or groupId; Gson leaves the null one out of the JSON.
 */
data class ShareWithBody(
    @SerializedName("userId") val userId: String? = null,
    @SerializedName("groupId") val groupId: String? = null
)
