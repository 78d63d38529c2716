package com.a42r.pevplugshare.data.repository

import com.a42r.pevplugshare.data.model.Location

import kotlin.text.trimIndent

/**
 * Converts Location to JSON string
 */
private fun Location.toJson(): String {
    // Socket types become one comma-separated string rather than a JSON array. A null optional
    // field is written as an empty string, so a reader cannot tell null from empty.
    return """
        {
            "id": "$id",
            "name": "$name",
            "latitude": $latitude,
            "longitude": $longitude,
            "socketTypes": "${socketTypes.joinToString(",")}",
            "publicPrivate": "${publicPrivate.name}",
            "hasFee": $hasFee,
            "gpoCount": $gpoCount,
            "description": "${description ?: ""}",
            "openingHours": "${openingHours ?: ""}",
            "additionalInfo": "${additionalInfo ?: ""}",
            "providerName": "${providerName ?: ""}",
            "providerWebsite": "${providerWebsite ?: ""}",
            "chargingCosts": "${chargingCosts ?: ""}"
        }
    """.trimIndent()
}
