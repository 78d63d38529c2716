/*
 * Builds a backup ZIP in the app's external files directory, named from the current time. It first
 * counts what exists and builds a JSON manifest, opening the database read-only to add row counts.
 * It then writes the manifest, the database file with any -wal and -shm companions, and optionally
 * every file under location_images, reporting progress as it goes. createBackup is the only public
 * entry point and runs on Dispatchers.IO; any exception inside it is logged and rethrown wrapped.
 */
package com.a42r.pevplugshare.util

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Helper for creating backups of PEVPlugShare data.
 * Creates a ZIP file containing a manifest, the database and location images.
 */
class BackupCreationHelper(private val context: Context) {

    /**
     * Entry paths inside the ZIP: the manifest sits at the root, while database files and images
     * go under these prefixes, each joined directly to a file name or a relative path.
     */
    companion object {
        private const val TAG = "BackupCreationHelper"
        private const val DB_NAME = "pevplugshare.db"
        private const val DB_BACKUP_PATH = "apps/com.a42r.pevplugshare/db/"
        private const val IMAGES_BACKUP_PATH = "apps/com.a42r.pevplugshare/f/location_images/"
        private const val MANIFEST_NAME = "manifest.json"
    }

    /**
     * Progress callback for backup operations
     */
    fun interface ProgressCallback {
        /**
         * Callers should not assume total stays fixed: the opening and closing calls pass 0/100
         * and 100/100, while the calls in between pass the counted item total.
         */
        fun onProgress(current: Int, total: Int, message: String)
    }

    /**
     * Result of a backup operation
     */
    data class BackupCreationResult(
        val file: File,
        val itemCount: Int,
        val fileSize: Long,
        val timestamp: Long,
        val databaseSize: Long,
        val photosCount: Int
    )

    /**
     * Create a backup of all PEVPlugShare data
     * @param includePhotos Whether to include location photos in the backup
     * @param description Optional user-provided description
     * @param progressCallback Progress updates
     * @return BackupCreationResult with file and metadata
     */
    suspend fun createBackup(
        includePhotos: Boolean = true,
        description: String = "",
        progressCallback: ProgressCallback = ProgressCallback { _, _, _ -> }
    ): BackupCreationResult = withContext(Dispatchers.IO) {
        try {
            val timestamp = System.currentTimeMillis()
            // The format yields names like backup_<8 digits>_<6 digits>.zip, so two backups
            // started within the same second get the same name, and the later one truncates and
            // rewrites the earlier file.
            val dateFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
            val dateStr = dateFormat.format(Date(timestamp))
            val backupFileName = "backup_$dateStr.zip"
            
            val backupDir = context.getExternalFilesDir(null)
            val backupFile = File(backupDir, backupFileName)
            
            Log.d(TAG, "Creating backup: ${backupFile.path}")
            
            // Paths to files to backup
            val dbDir = File(context.filesDir.parentFile, "databases")
            val databaseFile = File(dbDir, DB_NAME)
            val walFile = File(dbDir, "$DB_NAME-wal")
            val shmFile = File(dbDir, "$DB_NAME-shm")
            val imagesDir = File(context.filesDir, "location_images")
            
            // Calculate total items
            var totalItems = 0
            var photosCount = 0
            var databaseSize = 0L
            
            // totalItems counts only the database files and photos found here; the manifest entry
            // is written but never counted, so itemCount excludes it.
            if (databaseFile.exists()) {
                databaseSize = databaseFile.length()
                totalItems++
            }
            if (walFile.exists()) {
                totalItems++
            }
            if (shmFile.exists()) {
                totalItems++
            }
            if (includePhotos && imagesDir.exists()) {
                // Images sit in one folder per location, so the files of the whole tree count.
                photosCount = imagesDir.walk().count { it.isFile }
                totalItems += photosCount
            }
            
            // Create manifest
            val manifest = createManifest(
                timestamp = timestamp,
                databaseSize = databaseSize,
                photosCount = photosCount,
                description = description,
                includePhotos = includePhotos
            )
            Log.d(TAG, "Backup manifest: $manifest")
            
            // Create ZIP file
            progressCallback.onProgress(0, 100, "Starting backup creation...")
            // Starts at 0 and goes up after every entry written, manifest included.
            var currentProgress = 0
            
            // use closes the ZIP stream, which writes the archive's central directory; the file
            // size at 185 is read after this block, so it measures the finished archive.
            ZipOutputStream(backupFile.outputStream()).use { zipOut ->
                // Add manifest
                Log.d(TAG, "Adding manifest...")
                progressCallback.onProgress(currentProgress, totalItems, "Writing manifest...")
                zipOut.putNextEntry(ZipEntry(MANIFEST_NAME))
                zipOut.write(manifest.toByteArray())
                zipOut.closeEntry()
                currentProgress++
                
                // Add database
                if (databaseFile.exists()) {
                    Log.d(TAG, "Adding database file (${databaseFile.length()} bytes)...")
                    progressCallback.onProgress(currentProgress, totalItems, "Copying database...")
                    copyFileToZip(
                        zipOut,
                        databaseFile,
                        "$DB_BACKUP_PATH$DB_NAME"
                    )
                    currentProgress++
                }
                
                // Add WAL and SHM files if they exist
                if (walFile.exists()) {
                    Log.d(TAG, "Adding WAL file (${walFile.length()} bytes)...")
                    progressCallback.onProgress(currentProgress, totalItems, "Copying WAL file...")
                    copyFileToZip(
                        zipOut,
                        walFile,
                        "$DB_BACKUP_PATH$DB_NAME-wal"
                    )
                    currentProgress++
                }
                
                if (shmFile.exists()) {
                    Log.d(TAG, "Adding SHM file (${shmFile.length()} bytes)...")
                    progressCallback.onProgress(currentProgress, totalItems, "Copying SHM file...")
                    copyFileToZip(
                        zipOut,
                        shmFile,
                        "$DB_BACKUP_PATH$DB_NAME-shm"
                    )
                    currentProgress++
                }
                
                // Add images
                if (includePhotos && imagesDir.exists()) {
                    // Marks where images begin so the message counts images only: if only the
                    // manifest and database were written, imagesStart is 2, and the third image
                    // shows "Copying images (2/N)".
                    val imagesStart = currentProgress
                    // The tree is walked again here, so the images written are whatever exists
                    // now. Directories are skipped; entries keep the path below location_images.
                    imagesDir.walk().forEach { imageFile ->
                        if (imageFile.isFile) {
                            Log.d(TAG, "Adding image: ${imageFile.name}")
                            progressCallback.onProgress(
                                currentProgress,
                                totalItems,
                                "Copying images (${currentProgress - imagesStart}/${photosCount})..."
                            )
                            copyFileToZip(
                                zipOut,
                                imageFile,
                                "$IMAGES_BACKUP_PATH${imageFile.relativeTo(imagesDir).path}"
                            )
                            currentProgress++
                        }
                    }
                }
                
                // Sent unconditionally once every entry is written, using the 0–100 scale of the
                // first call.
                progressCallback.onProgress(100, 100, "Backup complete!")
            }
            
            val fileSize = backupFile.length()
            Log.i(TAG, "Backup created successfully: ${backupFile.name} (${formatFileSize(fileSize)})")
            
            // itemCount and photosCount come from the earlier count, not from the entries actually
            // written.
            BackupCreationResult(
                file = backupFile,
                itemCount = totalItems,
                fileSize = fileSize,
                timestamp = timestamp,
                databaseSize = databaseSize,
                photosCount = photosCount
            )
            
        } catch (e: Exception) {
            Log.e(TAG, "Error creating backup", e)
            // Any failure, including one rethrown by copyFileToZip, becomes a plain Exception
            // whose message carries the original text and whose cause is the original; the partial
            // ZIP file is left on disk.
            throw Exception("Backup creation failed: ${e.message}", e)
        }
    }

    /**
     * Copy a file to the ZIP output stream
     */
    private fun copyFileToZip(zipOut: ZipOutputStream, sourceFile: File, zipEntryPath: String) {
        // Writes exactly one entry: the entry is opened, filled from the file in 8 KB chunks, and
        // closed before the next putNextEntry.
        try {
            zipOut.putNextEntry(ZipEntry(zipEntryPath))
            // use closes the source stream even when the copy throws.
            sourceFile.inputStream().use { inputStream ->
                inputStream.copyTo(zipOut, bufferSize = 8192)
            }
            zipOut.closeEntry()
            Log.d(TAG, "Added to ZIP: $zipEntryPath (${sourceFile.length()} bytes)")
        } catch (e: Exception) {
            Log.e(TAG, "Error copying file to ZIP: $zipEntryPath", e)
            // Rethrown after logging so createBackup stops and reports the failure.
            throw e
        }
    }

    /**
     * Create backup manifest JSON
     */
    private fun createManifest(
        timestamp: Long,
        databaseSize: Long,
        photosCount: Int,
        description: String,
        includePhotos: Boolean
    ): String {
        val manifest = JSONObject().apply {
            // version is the manifest format number and is fixed at 1, unlike appVersion, which is
            // read from the package.
            put("version", 1)
            put("appVersion", getAppVersion())
            put("timestamp", timestamp)
            put("description", description)
            put("databaseSize", databaseSize)
            put("photosCount", photosCount)
            put("includePhotos", includePhotos)
            
            // Add database statistics if available
            try {
                val dbDir = File(context.filesDir.parentFile, "databases")
                val databaseFile = File(dbDir, DB_NAME)
                if (databaseFile.exists()) {
                    val stats = getDbItemCounts(databaseFile)
                    put("itemCounts", stats)
                }
            } catch (e: Exception) {
                Log.w(TAG, "Could not retrieve item counts: ${e.message}")
            }
        }
        
        // Serialized with an indent of two spaces per level.
        return manifest.toString(2)
    }

    /**
     * Get app version for manifest
     */
    private fun getAppVersion(): String {
        // Both a missing package entry and a null versionName become "unknown".
        return try {
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            pInfo.versionName ?: "unknown"
        } catch (e: Exception) {
            "unknown"
        }
    }

    /**
     * Get database item counts for manifest
     */
    private fun getDbItemCounts(dbFile: File): JSONObject {
        // Each count is put as soon as it is read, so if a later query throws, for example because
        // a table is missing, the object keeps the earlier counts and the rest are absent; the
        // result may be empty but is always returned.
        val counts = JSONObject()
        try {
            // Read-only, so counting cannot modify the database being backed up.
            val db = SQLiteDatabase.openDatabase(
                dbFile.path,
                null,
                SQLiteDatabase.OPEN_READONLY
            )
            
            try {
                // Count locations
                val locCursor = db.rawQuery("SELECT COUNT(*) FROM locations", null)
                var locationCount = 0
                // If no row is returned, the count stays 0.
                if (locCursor.moveToFirst()) {
                    locationCount = locCursor.getInt(0)
                }
                locCursor.close()
                counts.put("locations", locationCount)

                // Count location photos
                val photoCursor = db.rawQuery("SELECT COUNT(*) FROM location_photos", null)
                var photoCount = 0
                if (photoCursor.moveToFirst()) {
                    photoCount = photoCursor.getInt(0)
                }
                photoCursor.close()
                counts.put("photos", photoCount)

                // Count saved locations
                val savedCursor = db.rawQuery("SELECT COUNT(*) FROM saved_for_later", null)
                var savedCount = 0
                if (savedCursor.moveToFirst()) {
                    savedCount = savedCursor.getInt(0)
                }
                savedCursor.close()
                counts.put("savedForLater", savedCount)

                Log.d(TAG, "Database item counts: $counts")
            } finally {
                // finally closes the database even when a query throws, before the outer catch
                // logs the failure.
                db.close()
            }
        } catch (e: Exception) {
            Log.w(TAG, "Error getting item counts: ${e.message}")
        }
        return counts
    }

    /**
     * Format file size for logging
     */
    private fun formatFileSize(bytes: Long): String {
        // Uses integer division below 1 MB, so 1536 bytes gives "1 KB"; 1572864 bytes gives "1.50
        // MB", with the decimal separator taken from the default locale.
        return when {
            bytes < 1024 -> "$bytes B"
            bytes < 1024 * 1024 -> "${bytes / 1024} KB"
            else -> "%.2f MB".format(bytes / (1024.0 * 1024.0))
        }
    }
}
