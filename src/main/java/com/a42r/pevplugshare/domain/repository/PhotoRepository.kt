/*
 * Contract for storing and looking up photo records, keyed by id, owning location id or file path.
 * Every method suspends, so callers must run them from a coroutine.
 */
package com.a42r.pevplugshare.domain.repository

import com.a42r.pevplugshare.data.db.entity.PhotoEntity

interface PhotoRepository {
    suspend fun insertPhoto(photo: PhotoEntity)
    suspend fun deletePhoto(photo: PhotoEntity)
    suspend fun deletePhotoById(id: String)
    suspend fun deletePhotosByLocation(locationId: String)
    /**
     * Returns null when no photo has that path.
     */
    suspend fun getPhotoByFilePath(filePath: String): PhotoEntity?
    suspend fun getPhotosByLocation(locationId: String): List<PhotoEntity>
    suspend fun deletePhotoByFilePath(filePath: String)
    suspend fun updatePhoto(photo: PhotoEntity)
    /**
     * Moves photo records from one location id to another, for example when a location's id
     * changes.
     */
    suspend fun updatePhotoLocationId(oldLocationId: String, newLocationId: String)
    /**
     * Changes the stored path of a photo record, for example after its file is moved.
     */
    suspend fun updatePhotoFilePath(oldFilePath: String, newFilePath: String)
}
