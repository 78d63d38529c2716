/*
 * Wraps the category list; a missing categories key leaves it null, not empty.
 */
package com.a42r.pevplugshare.data.api

data class OsmandCategoriesResponse(
    val categories: List<OsmandCategory>? = null
)
