/*
 * Carries one OsmAnd favorite update; name, color, icon, coordinates and category are required,
 * other fields have defaults, and hidden defaults to the string "true".
 */
package com.a42r.pevplugshare.data.api

data class OsmandUpdateFavoriteRequest(
    val name: String,
    val desc: String = "",
    val address: String = "",
    val color: String,
    val background: String = "octagon",
    val icon: String,
    val hidden: String = "true",
    val lat: Double,
    val lon: Double,
    val category: String,
    val ext: OsmandFavoriteExtension = OsmandFavoriteExtension()
)
