package com.a42r.pevplugshare.ai

/**
 * Data class representing parsed location information
 */
data class ParsedLocationData(
    val openingHours: String?,
    val chargingPoints: Int?,
    val capacity: String?,
    val isFree: Boolean,
    val hasFee: Boolean,
    val isPublic: Boolean?, // null if not specified
    val additionalInfo: String? = null
)
