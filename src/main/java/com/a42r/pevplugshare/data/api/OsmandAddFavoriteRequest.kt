/*
 * Request body for OsmandApiService.addFavorite; coordinates travel as strings and hidden defaults
 * to the text "true", not a boolean.
 */
package com.a42r.pevplugshare.data.api

data class OsmandAddFavoriteRequest(
    val name: String,
    val address: String?,
    val desc: String?,
    val color: String,
    val background: String,
    val icon: String,
    val hidden: String = "true",
    val category: String?,
    val lat: String,
    val lon: String,
    val ext: OsmandFavoriteExtension? = null
)
