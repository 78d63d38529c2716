package com.a42r.pevplugshare.data.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Deleting a location removes its photo rows via CASCADE, but not the files at filePath.
 * locationId is indexed for that lookup.
 */
@Entity(
    tableName = "photos",
    foreignKeys = [
        ForeignKey(
            entity = LocationEntity::class,
            parentColumns = ["id"],
            childColumns = ["locationId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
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
