/*
 * Holds one charging location as an immutable record: its identity, coordinates, socket types and
 * access, fee and opening details, address, photos and image paths, an optional distance, plus
 * fields tracking sync with a server and with OSMand GPX data.
 */
package com.a42r.pevplugshare.data.model

/**
 * Only id, name, coordinates, socketTypes, publicPrivate, gpoCount, color, icon and lastModified
 * must be given; the rest default to null, empty or false, with syncStatus SYNCED,
 * osmandSyncSource "LOCAL" and osmandSyncStatus LOCAL_ONLY, and since every field is val, changes
 * go through the generated copy.
 */
data class Location(
    val id: String,
    val name: String,
    val description: String? = null,
    val latitude: Double,
    val longitude: Double,
    val socketTypes: List<SocketType>,
    val publicPrivate: LocationAccessType,
    val hasFee: Boolean = false,
    val gpoCount: Int,
    val openingHours: String? = null,
    val additionalInfo: String? = null,
    val providerName: String? = null,
    val providerWebsite: String? = null,
    val chargingCosts: String? = null,
    val color: String,
    val icon: String,
    val lastModified: Long,
    val isFavourite: Boolean = false,
    val syncStatus: SyncStatus = SyncStatus.SYNCED,
    val photos: List<Photo> = emptyList(),
    val imagePaths: List<String> = emptyList(),
    val distanceMeters: Double? = null, // Distance in meters

    // Business/Location details
    val businessName: String? = null,

    // Address fields
    val streetAddress: String? = null,
    val suburb: String? = null,
    val state: String? = null,
    val postcode: String? = null,

    // OSMand sync fields
    val osmandOriginalName: String? = null,     // Original name from OSMand GPX file
    val osmandGpxIndex: Int? = null,

    val osmandSyncSource: String = "LOCAL",
    val osmandLastSyncedAt: Long? = null,
    val osmandSyncedToServer: Boolean = false,
    val osmandSyncedUsernames: String? = null,

    val osmandSyncStatus: OsmandSyncStatus = OsmandSyncStatus.LOCAL_ONLY
)
