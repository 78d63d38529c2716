/*
 * Gson maps the userIds list to the JSON key of the same name.
 */
package com.a42r.pevplugshare.data.api

import com.google.gson.annotations.SerializedName

data class AddMembersBody(
    @SerializedName("userIds") val userIds: List<String>
)
