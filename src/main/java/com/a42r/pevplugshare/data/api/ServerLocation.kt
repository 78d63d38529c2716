package com.a42r.pevplugshare.data.api

import com.google.gson.annotations.SerializedName

/**
 * socketTypes is one string, as in CreateServerLocationRequest. version is the server's revision,
 * stored locally as serverVersion.
 */
data class ServerLocation(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("description") val description: String?,
    @SerializedName("streetAddress") val streetAddress: String?,
    @SerializedName("suburb") val suburb: String?,
    @SerializedName("state") val state: String?,
    @SerializedName("openingHours") val openingHours: String?,
    @SerializedName("socketTypes") val socketTypes: String?,
    @SerializedName("hasFee") val hasFee: Boolean?,
    @SerializedName("chargingCosts") val chargingCosts: String?,
    @SerializedName("publicPrivate") val publicPrivate: String?,
    @SerializedName("version") val version: Int
)
