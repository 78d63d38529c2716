package com.a42r.pevplugshare.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.util.Log
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.abs

/**
 * Utility class for handling image operations
 */
object ImageUtils {
    
    /**
     * Both bounds feed decodeSampledBitmap. Sampling only halves and nothing scales further, so a
     * saved side can be up to about twice this value. For example, a 4000x3000 source is stored at
     * 2000x1500.
     */
    private const val MAX_IMAGE_DIMENSION = 1024
    /**
     * Quality on Bitmap.compress's 0 to 100 scale.
     */
    private const val JPEG_QUALITY = 85
    
    /**
     * Get the app's private images directory
     */
    fun getAppImagesDirectory(context: Context): File {
        val dir = File(context.filesDir, "location_images")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }
    
    /**
     * Get the specific directory for a location's images
     */
    fun getLocationImageDirectory(context: Context, locationId: String): File {
        val dir = File(getAppImagesDirectory(context), locationId)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }
    
    /**
     * Get the temporary directory for a session
     */
    fun getTempImageDirectory(context: Context, sessionId: String): File {
        // Lives under cacheDir, so the system may clear these files when storage runs low. The
        // session id becomes a subfolder name.
        val dir = File(context.cacheDir, "temp_images/$sessionId")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }
    
    /**
     * Resize and save an image to the app's directory
     * @param context The context
     * @param sourceFile The source image file
     * @param id The location ID or session ID (for temp images)
     * @param imageIndex The index of this image
     * @param isTemporary Whether this is a temporary image
     * @return The file where the image was saved, or null if failed
     */
    fun resizeAndSaveImage(
        context: Context, 
        sourceFile: File, 
        id: String, 
        imageIndex: Int,
        isTemporary: Boolean = false
    ): File? {
        // Any failure while decoding, rotating or writing is logged and turned into a null result
        // rather than thrown.
        return try {
            android.util.Log.d("ImageUtils", "resizeAndSaveImage: id=$id, imageIndex=$imageIndex, sourceFile=${sourceFile.name}, isTemporary=$isTemporary")
            
            // Load the original bitmap with sampling to avoid OOM
            val originalBitmap = decodeSampledBitmap(sourceFile.absolutePath, MAX_IMAGE_DIMENSION, MAX_IMAGE_DIMENSION)
                ?: return null
            
            // Check if we need to rotate the image based on EXIF data
            val rotatedBitmap = rotateImageIfRequired(sourceFile.absolutePath, originalBitmap)
            
            // Get the appropriate directory
            val outputDir = if (isTemporary) {
                getTempImageDirectory(context, id)
            } else {
                getLocationImageDirectory(context, id)
            }
            // The file name is fixed per index, so saving the same index again overwrites the
            // earlier image. getLocationImages and moveTempImagesToPermanent both depend on this
            // name pattern.
            val outputFile = File(outputDir, "image_$imageIndex.jpg")
            
            android.util.Log.d("ImageUtils", "  - outputDir: ${outputDir.absolutePath}")
            android.util.Log.d("ImageUtils", "  - outputFile: ${outputFile.absolutePath}")
            
            // Save the resized image
            FileOutputStream(outputFile).use { out ->
                rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)
            }
            
            android.util.Log.d("ImageUtils", "  - File saved successfully, size: ${outputFile.length()} bytes")
            
            // Clean up
            if (rotatedBitmap != originalBitmap) {
                // A rotated result is a separate bitmap, so both must be recycled. With no
                // rotation the two are the same object and must be recycled only once.
                rotatedBitmap.recycle()
            }
            originalBitmap.recycle()
            
            outputFile
        } catch (e: Exception) {
            android.util.Log.e("ImageUtils", "Error saving image", e)
            e.printStackTrace()
            null
        }
    }
    
    /**
     * Decode a bitmap from a file with sampling to reduce memory usage
     */
    private fun decodeSampledBitmap(path: String, reqWidth: Int, reqHeight: Int): Bitmap? {
        // The first pass only reads the dimensions into outWidth and outHeight, without allocating
        // pixels.
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeFile(path, options)
        
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)
        options.inJustDecodeBounds = false
        
        // This is the real decode at the chosen sample size. It returns null for an unreadable
        // file, which the caller turns into a null result.
        return BitmapFactory.decodeFile(path, options)
    }
    
    /**
     * Calculate the sample size for bitmap decoding
     */
    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        // If the bounds pass failed, these are -1, so the loop below is skipped and the sample
        // size stays 1.
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        
        if (height > reqHeight || width > reqWidth) {
            val halfHeight: Int = height / 2
            val halfWidth: Int = width / 2
            
            // Doubles while both halved sides still reach the request. This gives the largest
            // power of two that keeps both sides at or above it. For example, 4000x3000 against
            // 1024 gives 2 (2000x1500), because 4 would give 1000x750.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }
        
        return inSampleSize
    }
    
    /**
     * Rotate image based on EXIF orientation data
     */
    private fun rotateImageIfRequired(path: String, bitmap: Bitmap): Bitmap {
        return try {
            // Orientation is read from the source file because the decoded bitmap carries no EXIF.
            // Mirrored orientations fall to the else branch and are left as they are.
            val exif = ExifInterface(path)
            val orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
            
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> rotateImage(bitmap, 90f)
                ExifInterface.ORIENTATION_ROTATE_180 -> rotateImage(bitmap, 180f)
                ExifInterface.ORIENTATION_ROTATE_270 -> rotateImage(bitmap, 270f)
                else -> bitmap
            }
        } catch (e: IOException) {
            // An unreadable EXIF block keeps the unrotated bitmap instead of failing the whole
            // save.
            bitmap
        }
    }
    
    /**
     * Rotate a bitmap by the specified degrees
     */
    private fun rotateImage(bitmap: Bitmap, degrees: Float): Bitmap {
        val matrix = Matrix().apply { postRotate(degrees) }
        // Rotating by 90 or 270 swaps width and height in the result. Passing true applies
        // bilinear filtering.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
    
    /**
     * Get all image files for a location
     */
    fun getLocationImages(context: Context, locationId: String): List<File> {
        val locationDir = getLocationImageDirectory(context, locationId)
        // listFiles gives null for an I/O error or a non-directory, which becomes an empty list.
        // The sort is by name string, so image_10 comes before image_2.
        val result = locationDir.listFiles()
            ?.filter { it.extension == "jpg" }
            ?.sortedBy { it.name }
            ?: emptyList()
            
        android.util.Log.d("ImageUtils", "getLocationImages: locationId=$locationId, found ${result.size} images")
        result.forEach { android.util.Log.d("ImageUtils", "  - ${it.name} (${it.length()} bytes)") }
        
        return result
    }
    
    /**
     * Delete a specific image for a location
     */
    fun deleteLocationImage(context: Context, locationId: String, imageIndex: Int): Boolean {
        val locationDir = getLocationImageDirectory(context, locationId)
        // Only this one name is removed. Later indices are not renumbered, which leaves a gap.
        val imageFile = File(locationDir, "image_$imageIndex.jpg")
        return imageFile.delete()
    }
    
    /**
     * Delete all images for a location
     */
    fun deleteAllLocationImages(context: Context, locationId: String) {
        val locationDir = getLocationImageDirectory(context, locationId)
        // Only direct children are deleted; the folder itself stays.
        locationDir.listFiles()?.forEach { it.delete() }
    }
    
    /**
     * Delete a specific image file given its full path.
     * @param imagePath The absolute path of the image file to delete.
     * @return true if successfully deleted, false otherwise.
     */
    fun deleteImageFile(imagePath: String): Boolean {
        return try {
            val file = File(imagePath)
            if (file.exists()) {
                // A missing file and a failed delete both return false.
                file.delete()
            } else {
                false
            }
        } catch (e: Exception) {
            android.util.Log.e("ImageUtils", "Error deleting image file: $imagePath", e)
            false
        }
    }
    
    /**
     * Move temporary images to permanent location after location is saved
     * @param context The context
     * @param sessionId The temporary session ID
     * @param locationId The final location ID
     * @return List of new image paths
     */
    fun moveTempImagesToPermanent(
        context: Context,
        sessionId: String,
        locationId: String
    ): List<String> {
        val tempDir = getTempImageDirectory(context, sessionId)
        val permanentDir = getLocationImageDirectory(context, locationId)
        val newImagePaths = mutableListOf<String>()
        
        if (tempDir.exists() && tempDir.isDirectory) {
            // Find the existing images in the permanent directory to avoid index conflicts
            val existingImages = getLocationImages(context, locationId)
            // Numbering continues after the highest existing index, so moved files don't overwrite
            // kept ones. For example, image_0 and image_3 give a start of 4. Names that don't
            // parse are ignored, and if none parse the start is 0.
            var startIndex = if (existingImages.isEmpty()) 0 else {
                // Extract the highest index from existing filenames and add 1
                val maxIndex = existingImages.mapNotNull { file ->
                    file.name.removePrefix("image_").removeSuffix(".jpg").toIntOrNull()
                }.maxOrNull() ?: -1
                maxIndex + 1
            }
            
            // Temp files are taken in listFiles order, which is unsorted, so their session indices
            // are not carried over.
            tempDir.listFiles()?.filter { it.extension == "jpg" }?.forEach { tempFile ->
                val targetFile = File(permanentDir, "image_$startIndex.jpg")
                try {
                    // Move/rename the file
                    if (!tempFile.renameTo(targetFile)) {
                        throw IOException("Could not rename ${tempFile.name} to ${targetFile.absolutePath}")
                    }
                    newImagePaths.add(targetFile.absolutePath)
                    android.util.Log.d("ImageUtils", "Moved temp image ${tempFile.name} to ${targetFile.absolutePath}")
                    startIndex++
                } catch (e: Exception) {
                    android.util.Log.e("ImageUtils", "Error moving temp image ${tempFile.name}", e)
                    // If renaming fails, the original temp file remains.
                    // It is removed together with the temp_images/sessionId folder below.
                }
            }
            // Delete the temporary directory after moving files
            tempDir.deleteRecursively() // Use deleteRecursively to remove dir and contents
            android.util.Log.d("ImageUtils", "Deleted temporary directory: ${tempDir.absolutePath}")
        }
        
        return newImagePaths
    }
    
    /**
     * Delete all temporary images for a session
     */
    fun deleteTempImages(context: Context, sessionId: String) {
        val tempDir = getTempImageDirectory(context, sessionId)
        if (tempDir.exists() && tempDir.isDirectory) {
            // Removes the session folder and its contents. The shared temp_images parent stays.
            tempDir.deleteRecursively()
            android.util.Log.d("ImageUtils", "Deleted temporary directory: ${tempDir.absolutePath}")
        }
    }
    
    /**
     * Rename a location\'s image directory and return the new image paths.
     * @param context The context.
     * @param oldLocationId The old local ID (folder name).
     * @param newLocationId The new ID (desired folder name).
     * @return A list of absolute paths to the images in the new directory, or an empty list if rename fails or no images.
     */
    fun renameLocationImageDirectory(
        context: Context,
        oldLocationId: String,
        newLocationId: String
    ): List<String> {
        val oldDir = getLocationImageDirectory(context, oldLocationId)
        // Calling getLocationImageDirectory creates newDir when it is missing, so it always exists
        // here. That is why an empty target must be deleted below before renaming.
        val newDir = getLocationImageDirectory(context, newLocationId) // This ensures newDir is created if it doesn't exist

        if (oldDir.exists()) {
            // If newDir already exists, delete it if empty to avoid conflict.
            if (newDir.exists()) {
                android.util.Log.w("ImageUtils", "Target directory $newLocationId already exists. Attempting to delete if empty.")
                // Removing an empty target lets renameTo move oldDir into its place.
                if (newDir.isDirectory && newDir.list()?.isEmpty() == true) {
                    if (!newDir.delete()) {
                        android.util.Log.e("ImageUtils", "Failed to delete empty target directory $newLocationId.")
                        return emptyList() // Cannot proceed if we cannot free up the newDir
                    }
                    android.util.Log.d("ImageUtils", "Empty target directory $newLocationId deleted.")
                } else if (newDir.list()?.isNotEmpty() == true) {
                     android.util.Log.e("ImageUtils", "Target directory $newLocationId exists and is NOT empty. Cannot rename.")
                     return emptyList() // Do not overwrite a non-empty directory
                }
            }

            // On success the old id's folder no longer exists. The returned paths are not sorted.
            if (oldDir.renameTo(newDir)) {
                android.util.Log.d("ImageUtils", "Renamed image directory from $oldLocationId to $newLocationId")
                // Return the paths of the images in the new directory
                return newDir.listFiles()
                    ?.filter { it.extension == "jpg" }
                    ?.map { it.absolutePath }
                    ?: emptyList()
            } else {
                android.util.Log.e("ImageUtils", "Failed to rename image directory from $oldLocationId to $newLocationId. oldDir exists: ${oldDir.exists()}, newDir exists: ${newDir.exists()}")
            }
        } else {
            android.util.Log.w("ImageUtils", "Source directory $oldLocationId does not exist. No renaming needed.")
        }
        // Also reached when renameTo fails; the old folder and its images then stay under the old
        // id.
        return emptyList() // Return empty if rename failed or source didn't exist
    }
    
    /**
     * Adds GPS EXIF data to an image file
     * @param imageFile The image file to modify
     * @param latitude The latitude to add
     * @param longitude The longitude to add
     * @return true if successful, false otherwise
     */
    fun addGpsDataToImage(imageFile: File, latitude: Double, longitude: Double): Boolean {
        if (!imageFile.exists()) {
            android.util.Log.e("ImageUtils", "Image file does not exist: ${imageFile.absolutePath}")
            return false
        }
        
        return try {
            val exif = ExifInterface(imageFile.absolutePath)
            
            // Check if image already has GPS data
            val existingLat = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE)
            // An existing latitude tag leaves the file untouched and counts as success, so earlier
            // coordinates are never overwritten.
            if (existingLat != null) {
                android.util.Log.d("ImageUtils", "Image already has GPS data, skipping: ${imageFile.name}")
                return true // Consider this a success since we don't need to do anything
            }
            
            // Convert decimal degrees to DMS (degrees, minutes, seconds) format
            val latitudeDMS = convertDecimalToDMS(abs(latitude))
            val longitudeDMS = convertDecimalToDMS(abs(longitude))
            
            // Set GPS EXIF tags
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, latitudeDMS)
            // EXIF stores magnitudes as unsigned rationals, so the sign goes into the ref tags.
            // Exactly 0 is written as N or E.
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, if (latitude >= 0) "N" else "S")
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, longitudeDMS)
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, if (longitude >= 0) "E" else "W")
            
            // Save the changes
            exif.saveAttributes()
            
            android.util.Log.d("ImageUtils", "Added GPS data to image: ${imageFile.name} (lat: $latitude, lon: $longitude)")
            true
        } catch (e: Exception) {
            android.util.Log.e("ImageUtils", "Error adding GPS data to image: ${imageFile.absolutePath}", e)
            false
        }
    }
    
    /**
     * Converts decimal degrees to DMS (degrees, minutes, seconds) format for EXIF
     * @param decimalDegrees The decimal degrees to convert
     * @return String in format "degrees/1,minutes/1,seconds/1000"
     */
    private fun convertDecimalToDMS(decimalDegrees: Double): String {
        // Input is non-negative, so each toInt truncates downward. For example, 37.7749 gives 37,
        // then 46.494 gives 46, then about 29.64 s. The result is about "37/1,46/1,29640/1000".
        val degrees = decimalDegrees.toInt()
        val minutes = ((decimalDegrees - degrees) * 60).toInt()
        val seconds = ((decimalDegrees - degrees) * 60 - minutes) * 60
        
        // Convert to EXIF format (seconds in thousandths)
        val secondsInThousandths = (seconds * 1000).toInt()
        
        return "$degrees/1,$minutes/1,$secondsInThousandths/1000"
    }
}
