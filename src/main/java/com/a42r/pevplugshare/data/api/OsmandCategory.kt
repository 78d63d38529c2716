/*
 * Holds a category name with an optional color, icon and description, each null by default.
 */
package com.a42r.pevplugshare.data.api

data class OsmandCategory(
    val name: String,
    val color: String? = null,
    val icon: String? = null,
    val description: String? = null
)
