package com.a42r.pevplugshare.data.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * No foreign key to locations: photos of a location being added are stored under a temporary
 * location id first and moved to the new location's id on submit. locationId is indexed for
 * that lookup.
 */
@Entity(
    tableName = "photos",
    indices = [
        Index(value = ["locationId"]),
        Index(value = ["createdAt"])
    ]
)
data class PhotoEntity(
    @PrimaryKey
    val id: String,
    val locationId: String,
    @ColumnInfo(name = "localFilePath") val filePath: String,
    @ColumnInfo(name = "createdAt") val timestamp: Long,
    val exifMetadata: String? = null,
    val gpxData: String? = null,
    val focusRectString: String? = null
)
