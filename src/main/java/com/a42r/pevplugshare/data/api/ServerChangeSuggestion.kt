/*
 * Holds one change suggestion for a location as the server sends it, with Gson mapping JSON keys
 * to fields.
 */
package com.a42r.pevplugshare.data.api

import com.google.gson.annotations.SerializedName

/**
 * changesJson stays a raw JSON string, and status and timestamps remain unparsed strings.
 */
data class ServerChangeSuggestion(
    @SerializedName("id") val id: String,
    @SerializedName("locationId") val locationId: String,
    @SerializedName("suggestedBy") val suggestedBy: String,
    @SerializedName("status") val status: String,
    @SerializedName("changesJson") val changesJson: String,
    @SerializedName("message") val message: String?,
    @SerializedName("responseMsg") val responseMsg: String?,
    @SerializedName("createdAt") val createdAt: String?,
    @SerializedName("respondedAt") val respondedAt: String?
)
