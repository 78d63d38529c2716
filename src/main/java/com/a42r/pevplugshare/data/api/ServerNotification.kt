/*
 * Gson model of a notification that reads only its id.
 */
package com.a42r.pevplugshare.data.api

import com.google.gson.annotations.SerializedName

data class ServerNotification(
    @SerializedName("id") val id: String
)
