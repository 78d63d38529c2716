/*
 * Pagination state read by Gson: an optional cursor string and a required hasMore flag.
 */
package com.a42r.pevplugshare.data.api

import com.google.gson.annotations.SerializedName

data class PaginationInfo(
    @SerializedName("cursor")
    val cursor: String? = null,
    @SerializedName("hasMore")
    val hasMore: Boolean
)
