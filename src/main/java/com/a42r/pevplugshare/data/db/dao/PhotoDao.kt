/*
 * Room access to photo rows. Each row is linked to a location through locationId and to a file
 * through localFilePath, and photos can be looked up, removed or relinked by either key. Inserts
 * replace any row with the same primary key.
 */
package com.a42r.pevplugshare.data.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.a42r.pevplugshare.data.db.entity.PhotoEntity

@Dao
interface PhotoDao {
    @Query("SELECT * FROM photos WHERE locationId = :locationId ORDER BY createdAt ASC")
    suspend fun getPhotosByLocation(locationId: String): List<PhotoEntity>

    /**
     * Returns null when no photo row has this path.
     */
    @Query("SELECT * FROM photos WHERE localFilePath = :filePath")
    suspend fun getPhotoByFilePath(filePath: String): PhotoEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPhoto(photo: PhotoEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPhotos(photos: List<PhotoEntity>)

    @Query("DELETE FROM photos WHERE id = :id")
    suspend fun deletePhotoById(id: String)

    @Query("DELETE FROM photos WHERE locationId = :locationId")
    suspend fun deletePhotosByLocation(locationId: String)

    @Query("DELETE FROM photos WHERE localFilePath = :filePath")
    suspend fun deletePhotoByFilePath(filePath: String)

    /**
     * Rewrites the path in every row that has the old path and keeps their ids and location links.
     */
    @Query("UPDATE photos SET localFilePath = :newFilePath WHERE localFilePath = :oldFilePath")
    suspend fun updatePhotoFilePath(oldFilePath: String, newFilePath: String)

    /**
     * Moves every photo of oldLocationId to newLocationId in one statement. If no rows match,
     * nothing changes.
     */
    @Query("UPDATE photos SET locationId = :newLocationId WHERE locationId = :oldLocationId")
    suspend fun updatePhotoLocationId(oldLocationId: String, newLocationId: String)

    @Delete
    suspend fun deletePhoto(photo: PhotoEntity)
}
