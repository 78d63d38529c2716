/*
 * Reads EXIF metadata from photos given as a file path or content URI, fixes bitmap orientation
 * from the EXIF orientation tag, recompresses images, and converts focus rectangles between pixel
 * and normalized (0 to 1) form. Both metadata readers share extractBearing and
 * parseFocusRectString and build the same PhotoMetadata, so a field added to one belongs in the
 * other too. No method keeps state between calls. The public methods that read files or streams
 * turn failures into null, false, an empty map or a default PhotoMetadata instead of throwing. A
 * focus rect is normalized against one bitmap's size and can be denormalized against another's, so
 * callers pass the dimensions of the image each side refers to.
 */
package com.a42r.pevplugshare.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.RectF
import android.net.Uri
import android.util.Log
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.FileOutputStream

object PhotoUtils {

    private const val TAG = "PhotoUtils"

    /**
     * Extract photo metadata from a URI
     */
    fun getPhotoMetadataFromUri(context: Context, uri: Uri): com.a42r.pevplugshare.data.model.PhotoMetadata {
        return try {
            // A null stream returns an empty PhotoMetadata from inside the try, skipping the parse
            // entirely.
            val inputStream = context.contentResolver.openInputStream(uri)
            if (inputStream == null) {
                Log.e(TAG, "Could not open input stream for URI: $uri")
                return com.a42r.pevplugshare.data.model.PhotoMetadata()
            }

            // use closes the stream right after construction; ExifInterface has already parsed the
            // attributes by then, so the getters below still work.
            val exifInterface = inputStream.use { ExifInterface(it) }

            // latLong is null when either GPS coordinate is missing, otherwise a two-element array
            // of latitude then longitude.
            val latLong = exifInterface.latLong
            val latitude = latLong?.get(0)
            val longitude = latLong?.get(1)
            val bearing = extractBearing(exifInterface)

            val dateTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME)
            val cameraMake = exifInterface.getAttribute(ExifInterface.TAG_MAKE)
            val cameraModel = exifInterface.getAttribute(ExifInterface.TAG_MODEL)

            // hasGpsData is true only when both coordinates were read; altitude is never read and
            // stays null.
            val hasLocationData = latitude != null && longitude != null
            val hasBearingData = bearing != null

            // App-defined attribute holding four comma-separated floats; a missing or malformed
            // value only leaves focusRect null and does not fail the whole read.
            val focusRectString = exifInterface.getAttribute("PEVPlugShare_FocusRect")
            val focusRect = parseFocusRectString(focusRectString)

            com.a42r.pevplugshare.data.model.PhotoMetadata(
                latitude = latitude,
                longitude = longitude,
                altitude = null,
                bearing = bearing,
                dateTime = dateTime,
                make = cameraMake,
                model = cameraModel,
                hasGpsData = hasLocationData,
                hasBearingData = hasBearingData,
                focusRect = focusRect
            )

        } catch (e: Exception) {
            // Any parse or I/O failure yields a PhotoMetadata built from defaults rather than a
            // partly filled one.
            Log.e(TAG, "Error reading photo metadata from URI", e)
            com.a42r.pevplugshare.data.model.PhotoMetadata()
        }
    }

    /**
     * Extract photo metadata from a file path
     */
    fun getPhotoMetadata(photoPath: String): com.a42r.pevplugshare.data.model.PhotoMetadata {
        // Same field mapping as getPhotoMetadataFromUri, but reading straight from a path; keep
        // the two in step.
        return try {
            val exifInterface = ExifInterface(photoPath)

            val latLong = exifInterface.latLong
            val latitude = latLong?.get(0)
            val longitude = latLong?.get(1)
            val bearing = extractBearing(exifInterface)

            val dateTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME)
            val cameraMake = exifInterface.getAttribute(ExifInterface.TAG_MAKE)
            val cameraModel = exifInterface.getAttribute(ExifInterface.TAG_MODEL)

            val hasLocationData = latitude != null && longitude != null
            val hasBearingData = bearing != null

            val focusRectString = exifInterface.getAttribute("PEVPlugShare_FocusRect")
            val focusRect = parseFocusRectString(focusRectString)

            com.a42r.pevplugshare.data.model.PhotoMetadata(
                latitude = latitude,
                longitude = longitude,
                altitude = null,
                bearing = bearing,
                dateTime = dateTime,
                make = cameraMake,
                model = cameraModel,
                hasGpsData = hasLocationData,
                hasBearingData = hasBearingData,
                focusRect = focusRect
            )

        } catch (e: Exception) {
            Log.e(TAG, "Error reading photo metadata", e)
            com.a42r.pevplugshare.data.model.PhotoMetadata()
        }
    }

    /**
     * Extract compass bearing from EXIF data
     */
    private fun extractBearing(exif: ExifInterface): Float? {
        // The image direction tag wins, and the destination bearing is used only when it is
        // absent; NaN as the default tells a missing tag apart from a stored 0.0. A negative
        // result then gets 360 added once, so -90 becomes 270, while values at or above 360 pass
        // through unchanged.
        return try {
            // Try different EXIF tags that might contain bearing/direction information
            ((exif.getAttributeDouble(ExifInterface.TAG_GPS_IMG_DIRECTION, Double.NaN).takeUnless { it.isNaN() }?.toFloat()
                ?: exif.getAttributeDouble(ExifInterface.TAG_GPS_DEST_BEARING, Double.NaN).takeUnless { it.isNaN() }?.toFloat()) ?: run {
                // Orientation is read but yields no bearing
                exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
                null
            })?.let { bearing ->
                // Normalize bearing to 0-360 range
                if (bearing < 0) bearing + 360f else bearing
            }

        } catch (e: Exception) {
            // A malformed tag value lands here at debug level and makes only the bearing null,
            // leaving the other metadata fields intact.
            Log.d(TAG, "Could not extract bearing from EXIF", e)
            null
        }
    }

    /**
     * Get detailed EXIF data as a map
     */
    fun getExifData(photoPath: String): Map<String, String> {
        // Every key is always present in the result, with a missing tag shown as "N/A"
        // (orientation as "0"). An empty map means the file itself could not be read. altitude is
        // always "N/A".
        return try {
            val exif = ExifInterface(photoPath)
            mapOf(
                "latitude" to (exif.latLong?.get(0)?.toString() ?: "N/A"),
                "longitude" to (exif.latLong?.get(1)?.toString() ?: "N/A"),
                "altitude" to "N/A",
                "dateTime" to (exif.getAttribute(ExifInterface.TAG_DATETIME) ?: "N/A"),
                "make" to (exif.getAttribute(ExifInterface.TAG_MAKE) ?: "N/A"),
                "model" to (exif.getAttribute(ExifInterface.TAG_MODEL) ?: "N/A"),
                "orientation" to (exif.getAttribute(ExifInterface.TAG_ORIENTATION) ?: "0")
            )
        } catch (e: Exception) {
            Log.e(TAG, "Error reading EXIF data", e)
            emptyMap()
        }
    }

    /**
     * Rotate image if needed based on EXIF orientation
     */
    fun rotateImageIfNeeded(photoPath: String): Bitmap? {
        return try {
            // A file that cannot be decoded returns null here, before EXIF is read.
            val bitmap = BitmapFactory.decodeFile(photoPath) ?: return null
            val exif = ExifInterface(photoPath)
            val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)

            // Rotations and single-axis mirrors are handled; any other value, including transpose
            // and transverse, returns the decoded bitmap as is. For 90 and 270 the result swaps
            // width and height, e.g. 4000x3000 becomes 3000x4000.
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> rotateBitmap(bitmap, 90f)
                ExifInterface.ORIENTATION_ROTATE_180 -> rotateBitmap(bitmap, 180f)
                ExifInterface.ORIENTATION_ROTATE_270 -> rotateBitmap(bitmap, 270f)
                ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> flipBitmap(bitmap, true, false)
                ExifInterface.ORIENTATION_FLIP_VERTICAL -> flipBitmap(bitmap, false, true)
                else -> bitmap
            }

        } catch (e: Exception) {
            Log.e(TAG, "Error rotating image", e)
            null
        }
    }

    /**
     * Rotate image if needed based on EXIF orientation, decoding with the given options
     */
    fun rotateImageIfNeeded(photoPath: String, options: BitmapFactory.Options): Bitmap? {
        return try {
            // The options affect decoding only. For example, inSampleSize 4 turns 4000x3000 into
            // about 1000x750 before rotation, while orientation still comes from the file's EXIF.
            // If inJustDecodeBounds is set, decodeFile returns null and so does this method.
            val bitmap = BitmapFactory.decodeFile(photoPath, options) ?: return null
            val exif = ExifInterface(photoPath)
            val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)

            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> rotateBitmap(bitmap, 90f)
                ExifInterface.ORIENTATION_ROTATE_180 -> rotateBitmap(bitmap, 180f)
                ExifInterface.ORIENTATION_ROTATE_270 -> rotateBitmap(bitmap, 270f)
                ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> flipBitmap(bitmap, true, false)
                ExifInterface.ORIENTATION_FLIP_VERTICAL -> flipBitmap(bitmap, false, true)
                else -> bitmap
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error rotating image with options", e)
            null
        }
    }

    /**
     * Compress image to reduce file size
     */
    fun compressImage(inputPath: String, outputPath: String, quality: Int = 85): Boolean {
        return try {
            // Decoding through rotateImageIfNeeded bakes the EXIF orientation into the pixels, so
            // the written JPEG appears upright. quality goes straight to Bitmap.compress, which
            // takes 0 to 100.
            val bitmap = rotateImageIfNeeded(inputPath) ?: return false

            val outputFile = File(outputPath)
            // Opening the stream creates or truncates outputPath; the input is already fully
            // decoded into memory by this point, so outputPath may equal inputPath.
            FileOutputStream(outputFile).use { outputStream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
            }

            Log.d(TAG, "Image compressed: $outputPath (quality: $quality)")
            true

        } catch (e: Exception) {
            Log.e(TAG, "Error compressing image", e)
            false
        }
    }

    /**
     * Get image dimensions without loading the full bitmap
     */
    fun getImageDimensions(photoPath: String): Pair<Int, Int>? {
        return try {
            // inJustDecodeBounds makes decodeFile fill only outWidth and outHeight and return
            // null, so no pixel memory is allocated. The pair is (width, height) as stored, before
            // any EXIF rotation.
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            BitmapFactory.decodeFile(photoPath, options)
            Pair(options.outWidth, options.outHeight)
        } catch (e: Exception) {
            Log.e(TAG, "Error getting image dimensions", e)
            null
        }
    }

    /**
     * Check if photo file exists and is valid
     */
    fun validatePhotoFile(photoPath: String): Boolean {
        return try {
            val file = File(photoPath)
            // Missing and zero-length files are rejected before any decoding.
            if (!file.exists()) return false
            if (file.length() == 0L) return false

            // Decode the image bounds to ensure it's valid
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            BitmapFactory.decodeFile(photoPath, options)

            // A file that is not a decodable image leaves the bounds non-positive, so this yields
            // false.
            options.outWidth > 0 && options.outHeight > 0

        } catch (e: Exception) {
            Log.e(TAG, "Error validating photo", e)
            false
        }
    }

    /**
     * Extract location from EXIF data if available
     */
    fun extractLocationFromExif(photoPath: String): Pair<Double, Double>? {
        return try {
            val exif = ExifInterface(photoPath)
            val latLong = exif.latLong

            // Returns (latitude, longitude) only when the two-value array is present.
            if (latLong != null && latLong.size == 2) {
                Pair(latLong[0], latLong[1])
            } else {
                null
            }

        } catch (e: Exception) {
            Log.e(TAG, "Error extracting location from EXIF", e)
            null
        }
    }

    /**
     * Rotates about the origin, and createBitmap shifts the result so its bounds start at (0,0)
     * and grow to fit; for 90 degrees width and height swap. filter true smooths the resampled
     * pixels.
     */
    private fun rotateBitmap(bitmap: Bitmap, degree: Float): Bitmap {
        val matrix = Matrix().apply {
            postRotate(degree)
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    private fun flipBitmap(bitmap: Bitmap, horizontal: Boolean, vertical: Boolean): Bitmap {
        val matrix = Matrix().apply {
            if (horizontal) {
                // Scaling by -1 around x = width/2 mirrors left to right while keeping the image
                // in place; the vertical case mirrors about y = height/2.
                preScale(-1f, 1f, bitmap.width / 2f, 0f)
            }
            if (vertical) {
                preScale(1f, -1f, 0f, bitmap.height / 2f)
            }
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * Reads four comma-separated floats as left, top, right, bottom, e.g. "10,20,110,220" gives
     * RectF(10,20,110,220). Three values log a warning and give null, and a non-number throws
     * inside the try and also gives null. No range or ordering check is made.
     */
    internal fun parseFocusRectString(focusRectString: String?): RectF? {
        if (focusRectString == null) return null
        return try {
            val parts = focusRectString.split(',').map { it.toFloat() }
            if (parts.size == 4) {
                RectF(parts[0], parts[1], parts[2], parts[3])
            } else {
                Log.w(TAG, "Invalid focusRectString format: $focusRectString")
                null
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error parsing focusRectString: $focusRectString", e)
            null
        }
    }

    /**
     * Convert a focus rectangle from pixel coordinates to normalized coordinates (0-1)
     */
    fun normalizeFocusRect(focusRect: RectF, bitmapWidth: Int, bitmapHeight: Int): RectF {
        // Divides each edge by the matching dimension, e.g. left 100 on a 400-pixel-wide bitmap
        // gives 0.25. A zero dimension gives Infinity or NaN from Float division instead of an
        // exception.
        return RectF(
            focusRect.left / bitmapWidth.toFloat(),
            focusRect.top / bitmapHeight.toFloat(),
            focusRect.right / bitmapWidth.toFloat(),
            focusRect.bottom / bitmapHeight.toFloat()
        )
    }

    /**
     * Convert a focus rectangle from normalized coordinates (0-1) to pixel coordinates
     */
    fun denormalizeFocusRect(normalizedRect: RectF, bitmapWidth: Int, bitmapHeight: Int): RectF {
        // Inverse of normalizeFocusRect, e.g. 0.25 on an 800-pixel-wide bitmap gives 200, so a
        // rect normalized on one image size maps onto a rescaled copy.
        return RectF(
            normalizedRect.left * bitmapWidth.toFloat(),
            normalizedRect.top * bitmapHeight.toFloat(),
            normalizedRect.right * bitmapWidth.toFloat(),
            normalizedRect.bottom * bitmapHeight.toFloat()
        )
    }

    /**
     * Convert focus rectangle coordinates to normalized string format
     */
    fun focusRectToNormalizedString(focusRect: RectF, bitmapWidth: Int, bitmapHeight: Int): String {
        // Debug logging
        Log.d(TAG, "Normalizing focus rect: ${focusRect.left},${focusRect.top},${focusRect.right},${focusRect.bottom}")
        Log.d(TAG, "Using bitmap dimensions: ${bitmapWidth} x ${bitmapHeight}")

        // For rect (100,50,300,150) on a 400x200 bitmap this produces "0.25,0.25,0.75,0.75", the
        // format that normalizedStringToFocusRect parses back.
        val normalized = normalizeFocusRect(focusRect, bitmapWidth, bitmapHeight)
        val result = "${normalized.left},${normalized.top},${normalized.right},${normalized.bottom}"

        Log.d(TAG, "Normalized result: $result")
        return result
    }

    /**
     * Parse normalized focus rectangle string and convert to pixel coordinates
     */
    fun normalizedStringToFocusRect(normalizedString: String?, bitmapWidth: Int, bitmapHeight: Int): RectF? {
        if (normalizedString == null) return null
        return try {
            // Trimming the whole string and each part accepts input like " 0.25, 0.25 ,0.75,0.75".
            // Parsing "0.25,0.25,0.75,0.75" against an 800x400 bitmap gives (200,100,600,300).
            val parts = normalizedString.trim().split(',').map { it.trim().toFloat() }
            if (parts.size == 4) {
                val normalizedRect = RectF(parts[0], parts[1], parts[2], parts[3])
                Log.d(TAG, "Parsed normalized rect: ${normalizedRect.left},${normalizedRect.top},${normalizedRect.right},${normalizedRect.bottom}")
                Log.d(TAG, "Denormalizing with bitmap dimensions: ${bitmapWidth} x ${bitmapHeight}")

                val denormalized = denormalizeFocusRect(normalizedRect, bitmapWidth, bitmapHeight)
                Log.d(TAG, "Denormalized to: ${denormalized.left},${denormalized.top},${denormalized.right},${denormalized.bottom}")

                denormalized
            } else {
                Log.w(TAG, "Invalid normalized focusRectString format: $normalizedString (parts.size=${parts.size})")
                null
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error parsing normalized focusRectString: $normalizedString", e)
            null
        }
    }
}
