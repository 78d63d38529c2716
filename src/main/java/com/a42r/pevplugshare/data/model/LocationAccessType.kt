package com.a42r.pevplugshare.data.model

/**
 * Privacy/sharing setting for a location
 */
enum class LocationAccessType(val displayName: String) {
    /**
     * displayName is UI text. GpxParser assigns PUBLIC to every imported waypoint.
     */
    PUBLIC("Public"),
    PRIVATE("Private")
}
