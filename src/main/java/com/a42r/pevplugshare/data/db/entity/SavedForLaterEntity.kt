/*
 * Keeps a position, an optional bearing and its photos in the saved_for_later table, with the
 * photo paths and the photo metadata each held in one string column.
 */
package com.a42r.pevplugshare.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "saved_for_later")
data class SavedForLaterEntity(
    @PrimaryKey val id: String,
    val latitude: Double,
    val longitude: Double,
    val bearing: Float? = null,
    val photoPaths: String,
    val photoMetadata: String,
    val createdAt: Long
)
