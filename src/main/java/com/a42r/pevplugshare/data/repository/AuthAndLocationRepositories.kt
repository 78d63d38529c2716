/*
 * Maps between the API's marker objects and the app's Location model, and turns ApiResult values
 * into Kotlin Result so callers can handle success and failure uniformly.
 */
package com.a42r.pevplugshare.data.repository

import com.a42r.pevplugshare.data.api.OsmandMarker
import com.a42r.pevplugshare.data.model.Location
import com.a42r.pevplugshare.data.model.LocationAccessType
import com.a42r.pevplugshare.data.model.SocketType
import com.a42r.pevplugshare.data.remote.ApiResult

// Extension functions for mapping API models to domain models
fun OsmandMarker.toLocation(): Location {
    // A marker without an id uses its name as the location id, so two such markers with the same
    // name end up with the same id.
    val locationId = this.id ?: this.name
    // The marker carries no socket, access or socket-count data, so fixed defaults are filled in,
    // and a missing timestamp becomes the current time.
    return Location(
        id = locationId,
        name = this.name,
        description = this.description,
        latitude = this.latitude,
        longitude = this.longitude,
        socketTypes = listOf(SocketType.AS3112), // Default
        publicPrivate = LocationAccessType.PUBLIC, // Default
        gpoCount = 1, // Default
        color = this.color ?: "#1f6b2a",
        icon = this.icon ?: "place",
        lastModified = this.timestamp ?: System.currentTimeMillis()
    )
}

/**
 * Only name, description, coordinates, color and icon are passed, so the id, socket types, access
 * type, count and lastModified are not carried back.
 */
fun Location.toOsmandMarker(): OsmandMarker {
    return OsmandMarker(
        name = this.name,
        description = this.description,
        latitude = this.latitude,
        longitude = this.longitude,
        color = this.color,
        icon = this.icon
    )
}

/**
 * The when has no else branch, so a new ApiResult subtype will need its own branch here; errors
 * lose their type and become plain Exceptions.
 */
internal fun <T> ApiResult<T>.mapToResult(): Result<T> {
    return when (this) {
        is ApiResult.Success -> Result.success(data)
        is ApiResult.Error -> Result.failure(Exception("API Error: $message"))
        is ApiResult.NetworkError -> Result.failure(Exception("Network error - please check your connection"))
    }
}
