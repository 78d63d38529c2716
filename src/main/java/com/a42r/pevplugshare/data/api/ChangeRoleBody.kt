/*
 * Wraps a single role string, serialized by Gson under the JSON key role.
 */
package com.a42r.pevplugshare.data.api

import com.google.gson.annotations.SerializedName

data class ChangeRoleBody(
    @SerializedName("role") val role: String
)
