package com.a42r.pevplugshare.data.api

/**
 * Address part of a Nominatim reverse geocoding answer. Property names mirror the JSON keys.
 */
data class NominatimAddress(
    val amenity: String? = null,
    val shop: String? = null,
    val house_number: String? = null,
    val road: String? = null,
    val suburb: String? = null,
    val city: String? = null,
    val town: String? = null,
    val village: String? = null,
    val state: String? = null,
    val postcode: String? = null,
    val country: String? = null
)
