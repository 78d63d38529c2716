/*
 * Describes a location to create, with a name and coordinates required and every other field
 * optional. Gson maps each property to the JSON key given in its SerializedName annotation, which
 * here matches the property name.
 */
package com.a42r.pevplugshare.data.api

import com.google.gson.annotations.SerializedName

/**
 * Only name, latitude and longitude lack defaults, so a caller can build a request from those
 * three alone. socketTypes is a single string here, and gpoCount and hasFee stay null unless set.
 */
data class CreateServerLocationRequest(
    @SerializedName("name") val name: String,
    @SerializedName("latitude") val latitude: Double,
    @SerializedName("longitude") val longitude: Double,
    @SerializedName("description") val description: String? = null,
    @SerializedName("additionalInfo") val additionalInfo: String? = null,
    @SerializedName("openingHours") val openingHours: String? = null,
    @SerializedName("socketTypes") val socketTypes: String? = null,
    @SerializedName("gpoCount") val gpoCount: Int? = null,
    @SerializedName("hasFee") val hasFee: Boolean? = null,
    @SerializedName("chargingCosts") val chargingCosts: String? = null,
    @SerializedName("publicPrivate") val publicPrivate: String? = null,
    @SerializedName("providerName") val providerName: String? = null,
    @SerializedName("providerWebsite") val providerWebsite: String? = null,
    @SerializedName("businessName") val businessName: String? = null,
    @SerializedName("streetAddress") val streetAddress: String? = null,
    @SerializedName("suburb") val suburb: String? = null,
    @SerializedName("state") val state: String? = null,
    @SerializedName("postcode") val postcode: String? = null,
    @SerializedName("color") val color: String? = null,
    @SerializedName("icon") val icon: String? = null
)
