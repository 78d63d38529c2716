/*
 * Models one Nominatim geocoding result; every field defaults to null, and coordinates and
 * bounding-box values stay strings rather than numbers.
 */
package com.a42r.pevplugshare.data.api

data class NominatimResponse(
    val place_id: Long? = null,
    val licence: String? = null,
    val osm_type: String? = null,
    val osm_id: Long? = null,
    val lat: String? = null,
    val lon: String? = null,
    val name: String? = null,
    val display_name: String? = null,
    val address: NominatimAddress? = null,
    val boundingbox: List<String>? = null
)
