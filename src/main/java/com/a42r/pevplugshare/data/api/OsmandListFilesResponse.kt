/*
 * Holds an optional list of OsmandFileInfo entries plus two optional integer totals, all null by
 * default.
 */
package com.a42r.pevplugshare.data.api

data class OsmandListFilesResponse(
    val uniqueFiles: List<OsmandFileInfo>? = null,
    val totalUniqueFiles: Int? = null,
    val totalFiles: Int? = null
)
