/*
 * Holds a group name and an optional description that defaults to null.
 */
package com.a42r.pevplugshare.data.api

import com.google.gson.annotations.SerializedName

data class CreateGroupBody(
    @SerializedName("name") val name: String,
    @SerializedName("description") val description: String? = null
)
