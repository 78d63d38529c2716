package com.a42r.pevplugshare.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Entity for locations waiting to be synced
 */
@Entity(tableName = "pending_locations")
data class PendingLocationEntity(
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
    val createdAt: Long,
    val syncAttempts: Int = 0,
    val lastSyncAttempt: Long? = null
)
