/*
 * Looks up an address for a coordinate with Nominatim's reverse endpoint and flattens the answer
 * into GeocodingResult. The blocking call runs on the IO dispatcher. A non-2xx status, a missing
 * or empty body, or any thrown exception gives Error; otherwise the result is Success built from
 * the address parts.
 */
package com.a42r.pevplugshare.data.remote

import com.a42r.pevplugshare.data.api.NominatimResponse
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

sealed class GeocodingResult {
    data class Success(
        val displayName: String?,
        val businessName: String?,
        val streetAddress: String?,
        val suburb: String?,
        val state: String?,
        val postcode: String?
    ) : GeocodingResult()

    data class Error(val message: String) : GeocodingResult()
}

/**
 * Reverse geocoding through Nominatim (OpenStreetMap)
 */
class GeocodingService {

    private val client = OkHttpClient()
    private val gson = Gson()

    suspend fun reverseGeocode(lat: Double, lon: Double): GeocodingResult = withContext(Dispatchers.IO) {
        try {
            // addressdetails=1 asks for the address breakdown that the fields below are read from.
            val request = Request.Builder()
                .url("https://nominatim.openstreetmap.org/reverse?format=jsonv2&lat=$lat&lon=$lon&addressdetails=1")
                .header("User-Agent", "PEVPlugShare Android App")
                .build()
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return@withContext GeocodingResult.Error("HTTP ${response.code}")
                val body = gson.fromJson(response.body?.string(), NominatimResponse::class.java)
                    ?: return@withContext GeocodingResult.Error("Empty response")
                val address = body.address
                // Fields are picked in order of preference: amenity before shop for the business
                // name, and suburb, then town, village, city for the suburb, so a suburb hides its
                // city. House number and road are joined with a space, so 12 and High St give 12
                // High St; with neither, the empty string becomes null.
                GeocodingResult.Success(
                    displayName = body.name?.takeIf { it.isNotBlank() },
                    businessName = address?.amenity ?: address?.shop,
                    streetAddress = listOfNotNull(address?.house_number, address?.road).joinToString(" ").ifBlank { null },
                    suburb = address?.suburb ?: address?.town ?: address?.village ?: address?.city,
                    state = address?.state,
                    postcode = address?.postcode
                )
            }
        } catch (e: Exception) {
            GeocodingResult.Error(e.message ?: "Geocoding failed")
        }
    }
}
