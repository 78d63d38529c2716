package com.a42r.pevplugshare.data.storage

import android.content.Context
import android.graphics.Bitmap
import android.util.Log

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Manages device photo storage for location photos
 * Handles saving, retrieving, and cleanup of photos on local storage
 */
class PhotoStorageManager(private val context: Context) {

    companion object {
        private const val TAG = "PhotoStorageManager"
    }

    /**
     * Gets the directory where photos are stored
     */
    private fun getPhotosDirectory(): File {
        // The result of mkdirs is not checked. If it fails, the later file access throws inside
        // each caller's try block.
        val dir = File(context.filesDir, "location_photos")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    /**
     * Gets the directory where thumbnails are stored
     */
    private fun getThumbnailsDirectory(): File {
        val dir = File(context.filesDir, "photo_thumbnails")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    /**
     * Saves a bitmap as a photo file and creates a thumbnail
     * @param bitmap The bitmap to save
     * @param locationId The location ID this photo belongs to
     * @param quality JPEG compression quality (0-100)
     * @return The photo and thumbnail paths if successful, null otherwise
     */
    fun savePhotoFromBitmap(
        bitmap: Bitmap,
        locationId: String,
        quality: Int = 85
    ): Pair<String, String>? {
        return try {
            // Generate unique filename
            val fileName = generatePhotoFileName(locationId)
            val photoFile = File(getPhotosDirectory(), fileName)

            // Save full-size photo
            FileOutputStream(photoFile).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
                out.flush()
            }

            // Create and save thumbnail
            val thumbnail = createThumbnail(bitmap, 200)
            // Thumbnails live in their own directory, so photo listing and storage totals only
            // ever see full-size files.
            val thumbnailFileName = "thumb_$fileName"
            val thumbnailFile = File(getThumbnailsDirectory(), thumbnailFileName)

            FileOutputStream(thumbnailFile).use { out ->
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 75, out)
                out.flush()
            }

            Log.d(TAG, "Photo saved: ${photoFile.absolutePath}")
            Log.d(TAG, "Thumbnail saved: ${thumbnailFile.absolutePath}")

            Pair(photoFile.absolutePath, thumbnailFile.absolutePath)
        } catch (e: Exception) {
            Log.e(TAG, "Error saving photo", e)
            null
        }
    }

    /**
     * Deletes a photo file
     * @param photoPath The path to the photo file
     * @param thumbnailPath Optional thumbnail path to delete
     * @return true if successful
     */
    fun deletePhoto(photoPath: String, thumbnailPath: String?): Boolean {
        return try {
            val photoFile = File(photoPath)
            val thumbnailFile = thumbnailPath?.let { File(it) }

            // File.delete returns false for a file that is already gone, so deleting twice reports
            // failure.
            val photoDeleted = photoFile.delete()
            // A null thumbnail path counts as deleted, so the result then depends only on the
            // photo.
            val thumbnailDeleted = thumbnailFile?.delete() ?: true

            Log.d(TAG, "Photo deleted: $photoDeleted, Thumbnail deleted: $thumbnailDeleted")
            photoDeleted && thumbnailDeleted
        } catch (e: Exception) {
            Log.e(TAG, "Error deleting photo", e)
            false
        }
    }

    /**
     * Gets the photo file if it exists
     * @param photoPath The path to the photo file
     * @return The File if it exists, null otherwise
     */
    fun getPhotoFile(photoPath: String): File? {
        return try {
            val file = File(photoPath)
            if (file.exists()) file else null
        } catch (e: Exception) {
            Log.e(TAG, "Error getting photo file", e)
            null
        }
    }

    /**
     * Gets the size of a photo file in bytes
     * @param photoPath The path to the photo file
     * @return Size in bytes, or 0 if file doesn't exist
     */
    fun getPhotoSize(photoPath: String): Long {
        return try {
            // File.length returns 0 for a missing file without throwing.
            File(photoPath).length()
        } catch (e: Exception) {
            Log.e(TAG, "Error getting photo size", e)
            0
        }
    }

    /**
     * Lists all photos for a location
     * @param locationId The location ID
     * @return List of photo files
     */
    fun getLocationPhotos(locationId: String): List<File> {
        return try {
            val photosDir = getPhotosDirectory()
            // The whole name must match the saved photo name pattern for this id. Only the photos
            // directory is searched, so thumbnails are never included.
            val namePattern = Regex("photo_" + Regex.escape(locationId) + "_\\d{8}_\\d{6}_\\d{3}\\.jpg")
            photosDir.listFiles { file ->
                file.isFile && namePattern.matches(file.name)
            }?.toList() ?: emptyList()
        } catch (e: Exception) {
            Log.e(TAG, "Error listing photos", e)
            emptyList()
        }
    }

    /**
     * Deletes all photos for a location
     * @param locationId The location ID
     * @return true if all deletions successful
     */
    fun clearLocationPhotos(locationId: String): Boolean {
        return try {
            val photos = getLocationPhotos(locationId)
            // Attempt every deletion, even after a failure
            var success = true
            // Every file is tried even after one fails. Any single failure makes the result false.
            for (photo in photos) {
                if (!photo.delete()) {
                    success = false
                }
                val thumbnail = File(getThumbnailsDirectory(), "thumb_${photo.name}")
                if (thumbnail.exists() && !thumbnail.delete()) {
                    success = false
                }
            }
            Log.d(TAG, "Location photos cleared for $locationId: $success")
            success
        } catch (e: Exception) {
            Log.e(TAG, "Error clearing photos", e)
            false
        }
    }

    /**
     * Gets information about storage usage
     * @return Storage info
     */
    fun getStorageInfo(): StorageInfo {
        return try {
            val photosDir = getPhotosDirectory()
            val totalSize = calculateDirSize(photosDir)
            // The count covers top-level entries, including subdirectories, while the size
            // recurses into them.
            val fileCount = photosDir.listFiles()?.size ?: 0

            // Free space is that of the volume holding the photos directory.
            StorageInfo(
                totalPhotos = fileCount,
                totalSizeBytes = totalSize,
                availableSpaceBytes = photosDir.freeSpace
            )
        } catch (e: Exception) {
            Log.e(TAG, "Error getting storage info", e)
            StorageInfo(0, 0, 0)
        }
    }

    /**
     * Generates a unique filename for a photo
     */
    private fun generatePhotoFileName(locationId: String): String {
        // Locale.US keeps the digits ASCII on any device locale. Two saves for the same location
        // within one millisecond get the same name.
        val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(Date())
        return "photo_${locationId}_$timestamp.jpg"
    }

    /**
     * Creates a thumbnail whose longer side is scaled to maxSize, keeping the aspect ratio
     */
    private fun createThumbnail(bitmap: Bitmap, maxSize: Int): Bitmap {
        val width = bitmap.width
        val height = bitmap.height

        // A 4000x3000 bitmap gives scale 0.05, so 200x150. A 100x50 bitmap is scaled up to
        // 200x100. A 1000x2 bitmap truncates to 200x0, which createScaledBitmap rejects by
        // throwing.
        val scaleFactor = maxSize.toFloat() / maxOf(width, height)
        val scaledWidth = (width * scaleFactor).toInt()
        val scaledHeight = (height * scaleFactor).toInt()

        return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true)
    }

    /**
     * Recursively calculates directory size
     */
    private fun calculateDirSize(dir: File): Long {
        var size: Long = 0
        dir.listFiles()?.forEach { file ->
            size += if (file.isDirectory) calculateDirSize(file) else file.length()
        }
        return size
    }

    /**
     * Information about photo storage usage
     */
    data class StorageInfo(
        val totalPhotos: Int,
        val totalSizeBytes: Long,
        val availableSpaceBytes: Long
    ) {
        fun formatSize(): String {
            return formatBytes(totalSizeBytes)
        }

        fun formatAvailableSpace(): String {
            return formatBytes(availableSpaceBytes)
        }

        /**
         * Integer division truncates, so 1536 bytes shows as "1 KB". The Int product
         * 1024*1024*1024 still fits in an Int.
         */
        private fun formatBytes(bytes: Long): String {
            return when {
                bytes < 1024 -> "$bytes B"
                bytes < 1024 * 1024 -> "${bytes / 1024} KB"
                bytes < 1024 * 1024 * 1024 -> "${bytes / (1024 * 1024)} MB"
                else -> "${bytes / (1024 * 1024 * 1024)} GB"
            }
        }
    }
}
