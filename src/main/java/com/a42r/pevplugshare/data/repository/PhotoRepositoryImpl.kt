/*
 * Implements PhotoRepository by forwarding each call straight to PhotoDao, with no caching or
 * transformation. Photos are addressed by file path, by id or by location id, and there are bulk
 * updates that rewrite the location id or the file path.
 */
package com.a42r.pevplugshare.data.repository

import com.a42r.pevplugshare.data.db.dao.PhotoDao
import com.a42r.pevplugshare.data.db.entity.PhotoEntity
import com.a42r.pevplugshare.domain.repository.PhotoRepository

class PhotoRepositoryImpl(
    private val photoDao: PhotoDao
) : PhotoRepository {

    override suspend fun insertPhoto(photo: PhotoEntity) {
        photoDao.insertPhoto(photo)
    }

    /**
     * Updating goes through insertPhoto, so it behaves exactly like inserting the same entity with
     * the DAO.
     */
    override suspend fun updatePhoto(photo: PhotoEntity) {
        photoDao.insertPhoto(photo)
    }

    override suspend fun deletePhoto(photo: PhotoEntity) {
        photoDao.deletePhoto(photo)
    }

    override suspend fun getPhotoByFilePath(filePath: String): PhotoEntity? {
        return photoDao.getPhotoByFilePath(filePath)
    }

    override suspend fun getPhotosByLocation(locationId: String): List<PhotoEntity> {
        return photoDao.getPhotosByLocation(locationId)
    }

    /**
     * Removes all photos stored under the location id in one call.
     */
    override suspend fun deletePhotosByLocation(locationId: String) {
        photoDao.deletePhotosByLocation(locationId)
    }
    
    override suspend fun deletePhotoById(id: String) {
        photoDao.deletePhotoById(id)
    }
    
    override suspend fun deletePhotoByFilePath(filePath: String) {
        photoDao.deletePhotoByFilePath(filePath)
    }
    
    /**
     * Moves photos from oldLocationId to newLocationId in a single DAO call, leaving the photo
     * rows otherwise as they are.
     */
    override suspend fun updatePhotoLocationId(oldLocationId: String, newLocationId: String) {
        photoDao.updatePhotoLocationId(oldLocationId, newLocationId)
    }
    
    /**
     * Rewrites the stored file path from old to new; photos are later found by the new path.
     */
    override suspend fun updatePhotoFilePath(oldFilePath: String, newFilePath: String) {
        photoDao.updatePhotoFilePath(oldFilePath, newFilePath)
    }
}
