/*
 * Gson model of an invitation that reads only its nullable groupId.
 */
package com.a42r.pevplugshare.data.api

import com.google.gson.annotations.SerializedName

data class ServerGroupInvitation(
    @SerializedName("groupId") val groupId: String?
)
