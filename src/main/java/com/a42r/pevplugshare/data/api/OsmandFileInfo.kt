/*
 * Describes one file by a required name and type; every other time, size and details field is
 * nullable and defaults to null.
 */
package com.a42r.pevplugshare.data.api

data class OsmandFileInfo(
    val name: String,
    val type: String,
    val clienttime: String? = null,
    val updatetime: String? = null,
    val updatetimems: Long? = null,
    val clienttimems: Long? = null,
    val filesize: Long? = null,
    val zipSize: Long? = null,
    val details: OsmandFileDetails? = null
)
