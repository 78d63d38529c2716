package com.a42r.pevplugshare.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "locations")
data class LocationEntity(
    @PrimaryKey
    val id: String,
    val name: String,
    val description: String? = null,
    val latitude: Double,
    val longitude: Double,
    val socketTypes: String,
    val publicPrivate: String,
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
    val syncStatus: String = "SYNCED",
    val imagePaths: String = "",

    // AI Parsing fields
    val descriptionHash: String? = null,  // Hash of the description
    val aiParsed: Boolean = false,        // Has this location been parsed by AI?
    val aiParsedAt: Long? = null,         // Timestamp when AI parsed this location

    // Location fields
    val businessName: String? = null,     // Business name
    val streetAddress: String? = null,    // Street address
    val suburb: String? = null,           // Suburb only
    val state: String? = null,            // State code
    val postcode: String? = null,         // Postcode

    // OsmAnd POI sync fields
    val osmandOriginalName: String? = null,        // Original POI name from OsmAnd

    val osmandGpxIndex: Int? = null,               // GPX index
    val osmandSyncSource: String = "LOCAL",
    val osmandLastSyncedAt: Long? = null,          // Timestamp of last OSMAND sync
    val osmandSyncedToServer: Boolean = false,     // Has been synced to server
    val osmandSyncedUsernames: String? = null,
    val osmandSyncStatus: String = "LOCAL_ONLY",

    // App Server merge & sync fields
    val serverId: String? = null,                  // Id on the server
    val serverVersion: Int? = null,
    val serverSyncStatus: String = "LOCAL_ONLY",
    val lastSyncedAt: Long? = null                 // Timestamp of last server sync
)
