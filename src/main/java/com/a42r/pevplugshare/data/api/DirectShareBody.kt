/*
 * Gson request body holding one flag serialized under the key singleUse.
 */
package com.a42r.pevplugshare.data.api

import com.google.gson.annotations.SerializedName

data class DirectShareBody(
    @SerializedName("singleUse") val singleUse: Boolean
)
