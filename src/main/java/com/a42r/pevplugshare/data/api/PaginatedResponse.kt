/*
 * Gson maps the JSON keys "data" and "pagination" onto one page of items of any type.
 */
package com.a42r.pevplugshare.data.api

import com.google.gson.annotations.SerializedName

data class PaginatedResponse<T>(
    @SerializedName("data")
    val data: List<T>,
    @SerializedName("pagination")
    val pagination: PaginationInfo
)
