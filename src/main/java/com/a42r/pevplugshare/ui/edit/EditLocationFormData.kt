package com.a42r.pevplugshare.ui.edit

/**
 * Values entered in the edit-location form.
 */
data class EditLocationFormData(
    val name: String = "",
    val socketTypes: String = "",
    val accessType: String = "public",
    val hasFee: Boolean = false,
    val providerName: String = "",
    val providerWebsite: String = "",
    val chargingCosts: String = "",
    val description: String = "",
    val openingHours: String = "",
    val additionalInfo: String = "",
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val gpoCount: Int = 1,
    val isFavorite: Boolean = false,
    val photoPaths: List<String> = emptyList(),
    val businessName: String = "",
    val streetAddress: String = "",
    val suburb: String = "",
    val state: String = "",
    val postcode: String = ""
)
