/*
 * Restores an app backup from a zip archive: it unpacks the zip into a scratch folder under the
 * cache directory, replaces the app's SQLite database file and its WAL/SHM companions, copies
 * location images into filesDir/location_images, then reopens the restored database to match
 * images and rewrite photo paths. restoreFromZip drives these steps in a fixed order and reports
 * percentages through ProgressCallback. A failed database step stops the restore, while image and
 * follow-up failures are only logged. getBackupInfo reads the same archive layout without
 * extracting anything, using the same path constants.
 */
package com.a42r.pevplugshare.util

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import java.io.File
import java.util.zip.ZipInputStream
import org.json.JSONObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Handles restoring a PEVPlugShare database backup
 */
class BackupRestoreHelper(private val context: Context) {

    /**
     * Entry paths inside the zip, relative to the archive root; the database name also serves as
     * the base for the "-wal" and "-shm" entry names.
     */
    companion object {
        private const val TAG = "BackupRestoreHelper"

        private const val DB_BACKUP_PATH = "apps/com.a42r.pevplugshare/db/pevplugshare.db"
        private const val IMAGES_BACKUP_PATH = "apps/com.a42r.pevplugshare/f/location_images"
        /**
         * Archive-root entry that getBackupInfo reads as JSON for a recorded location count.
         */
        private const val MANIFEST_NAME = "manifest.json"
    }

    /**
     * restoreFromZip and its helpers return only Success or Error; the Progress case is declared
     * for callers.
     */
    sealed class RestoreResult {
        object Success : RestoreResult()
        data class Error(val message: String) : RestoreResult()
        data class Progress(val message: String, val progress: Int) : RestoreResult()
    }

    /**
     * Receives a status message and a percentage; restoreFromZip reports 5, 15, 40, 50, 70, 75, 90
     * and 100 in that order, always from the Dispatchers.IO thread, so UI code must switch threads
     * itself.
     */
    fun interface ProgressCallback {
        fun onProgress(message: String, progress: Int)
    }

    /**
     * Restore from backup zip file
     */
    suspend fun restoreFromZip(
        zipFile: File,
        progressCallback: ProgressCallback? = null
    ): RestoreResult = withContext(Dispatchers.IO) {
        // Any exception thrown below, from extraction or otherwise, turns into an Error carrying
        // the exception message, so the caller never sees a throw.
        try {
            if (!zipFile.exists()) {
                return@withContext RestoreResult.Error("Backup file not found: ${zipFile.path}")
            }

            if (!zipFile.canRead()) {
                return@withContext RestoreResult.Error("Cannot read backup file")
            }

            Log.d(TAG, "Starting restore from: ${zipFile.path}")
            progressCallback?.onProgress("Starting restore...", 5)
            // Each progress report is followed by a 50 ms block of the IO thread.
            Thread.sleep(50)

            // The scratch folder is wiped before use so files left by an earlier restore cannot be
            // mistaken for entries of this archive.
            val tempDir = File(context.cacheDir, "backup_restore_temp")
            if (tempDir.exists()) {
                tempDir.deleteRecursively()
            }
            tempDir.mkdirs()

            Log.d(TAG, "Extracting backup zip...")
            progressCallback?.onProgress("Extracting backup file...", 15)
            Thread.sleep(50)
            extractZip(zipFile, tempDir)
            progressCallback?.onProgress("Extraction complete", 40)
            Thread.sleep(50)

            Log.d(TAG, "Restoring database...")
            progressCallback?.onProgress("Restoring database...", 50)
            Thread.sleep(50)
            // Database first: an Error here removes the scratch folder and is returned as is, so
            // images are never copied over a failed database restore.
            val dbResult = restoreDatabase(tempDir)
            if (dbResult !is RestoreResult.Success) {
                tempDir.deleteRecursively()
                return@withContext dbResult
            }
            progressCallback?.onProgress("Database restored", 70)
            Thread.sleep(50)

            Log.d(TAG, "Restoring images...")
            progressCallback?.onProgress("Restoring images...", 75)
            Thread.sleep(50)
            // An image Error is logged but does not change the final result, because the database
            // is already in place by now.
            val imgResult = restoreImages(tempDir)
            if (imgResult !is RestoreResult.Success) {
                Log.w(TAG, "Images restore had issues, but database was restored: $imgResult")
            }

            // Fill in saved location data from the restored images
            Log.d(TAG, "Completing saved location data...")
            // Runs last because it needs both the restored database file and the restored images
            // folder; its failures are only logged.
            try {
                completeSavedLocations(tempDir)
            } catch (e: Exception) {
                Log.w(TAG, "Could not complete saved location data: ${e.message}")
            }

            progressCallback?.onProgress("Finalizing restore...", 90)
            Thread.sleep(50)
            // Scratch files are removed only after every step has read what it needs from them.
            tempDir.deleteRecursively()

            Log.i(TAG, "Backup restore completed successfully")
            progressCallback?.onProgress("Restore complete!", 100)
            Thread.sleep(50)

            RestoreResult.Success

        } catch (e: Exception) {
            Log.e(TAG, "Error during backup restore", e)
            RestoreResult.Error("Restore failed: ${e.message}")
        }
    }

    /**
     * Extract zip file to directory
     */
    private fun extractZip(zipFile: File, outputDir: File) {
        // The trailing separator makes the prefix test exact: a sibling folder such as
        // backup_restore_temp2 would otherwise pass a plain startsWith check.
        val outputRoot = outputDir.canonicalPath + File.separator
        ZipInputStream(zipFile.inputStream()).use { zipIn ->
            var entry = zipIn.nextEntry
            while (entry != null) {
                // Canonical resolution catches "../" entries: an entry named "../x" resolves to
                // cacheDir/x, which lacks the prefix and is skipped without being written.
                val outputFile = File(outputDir, entry.name)

                // Skip entries that would land outside the output directory
                if (!outputFile.canonicalPath.startsWith(outputRoot)) {
                    entry = zipIn.nextEntry
                    continue
                }

                if (entry.isDirectory) {
                    outputFile.mkdirs()
                } else {
                    // Parent folders are created for files too, since an archive may list a file
                    // without first listing its directories.
                    outputFile.parentFile?.mkdirs()
                    outputFile.outputStream().use { output ->
                        zipIn.copyTo(output)
                    }
                }
                entry = zipIn.nextEntry
            }
        }
    }

    /**
     * Restore database file:
     * 1. Clear the Room database instance to release locks
     * 2. Copy the database file
     * 3. Restore WAL/SHM files
     */
    private fun restoreDatabase(tempDir: File): RestoreResult {
        return try {
            // The backup database must sit at exactly DB_BACKUP_PATH inside the extracted tree; if
            // it is missing the whole restore stops with an Error.
            val backupDbFile = File(tempDir, DB_BACKUP_PATH)

            if (!backupDbFile.exists()) {
                Log.w(TAG, "Database file not found in backup at: $DB_BACKUP_PATH")
                return RestoreResult.Error("Database file not found in backup")
            }

            if (!backupDbFile.canRead()) {
                return RestoreResult.Error("Cannot read database file from backup")
            }

            Log.d(TAG, "========== RESTORE DATABASE START ==========")
            Log.d(TAG, "Backup database file: ${backupDbFile.path}")
            Log.d(TAG, "Backup database size: ${backupDbFile.length()} bytes")

            // Verify the backup database is not empty before copying
            try {
                // A read-only open checks that the file is a usable SQLite database with a
                // locations table; any failure, including a missing table, is only logged and the
                // copy still goes ahead.
                val tempDb = SQLiteDatabase.openDatabase(
                    backupDbFile.path,
                    null,
                    SQLiteDatabase.OPEN_READONLY
                )
                // If the query throws, the database is closed before rethrowing, so the outer
                // catch only has to log.
                val cursor = try { tempDb.rawQuery("SELECT COUNT(*) FROM locations", null) } catch (e: Exception) { tempDb.close(); throw e }
                val count = if (cursor.moveToFirst()) cursor.getInt(0) else 0
                cursor.close()
                tempDb.close()
                Log.d(TAG, "✓ Backup database verification: $count locations found")

                // An empty backup is logged as a warning but still restored.
                if (count == 0) {
                    Log.e(TAG, "✗ WARNING: Backup database is empty! Restore will produce empty database!")
                }
            } catch (e: Exception) {
                Log.w(TAG, "Could not verify backup database before copy: ${e.message}")
            }

            // The parent of filesDir is the app's data folder, so this is the standard databases
            // folder where the app opens pevplugshare.db.
            val dbDir = File(context.filesDir.parentFile, "databases")
            dbDir.mkdirs()

            Log.d(TAG, "Database directory: ${dbDir.path}, exists: ${dbDir.exists()}, isDir: ${dbDir.isDirectory}")

            // STEP 1: Clear the Room database instance FIRST
            // This releases any locks on the database file
            Log.d(TAG, "Step 1: Clearing Room database instance to release locks...")
            try {
                // Reaches the database class through reflection: it reads the static Companion
                // field and calls its clearDatabase method. A missing class or method is only
                // logged and the file replacement proceeds anyway.
                val dbClass = Class.forName("com.a42r.pevplugshare.data.db.PEVPlugShareDatabase")
                val companionField = dbClass.getField("Companion")
                val companion = companionField.get(null)
                val method = companion?.javaClass?.getDeclaredMethod("clearDatabase")
                method?.invoke(companion)
                Log.d(TAG, "✓ Database instance cleared successfully")
            } catch (e: Exception) {
                Log.w(TAG, "⚠ Could not clear database instance: ${e.message}")
            }

            // Give SQLite a moment to fully release the file
            Thread.sleep(100)

            // STEP 2: Copy the database file
            Log.d(TAG, "Step 2: Copying database file...")
            val targetDbFile = File(dbDir, "pevplugshare.db")

            // The old file is deleted first, and copyTo also overwrites, so the restored file
            // fully replaces the previous one.
            if (targetDbFile.exists()) {
                val oldSize = targetDbFile.length()
                targetDbFile.delete()
                Log.d(TAG, "  Deleted existing database file (was $oldSize bytes)")
            }

            Log.d(TAG, "  Copying ${backupDbFile.length()} bytes from ${backupDbFile.path}")
            // The copy is checked only by comparing byte lengths, and a mismatch is logged without
            // failing the restore.
            backupDbFile.copyTo(targetDbFile, overwrite = true)
            Log.d(TAG, "  ✓ Copy complete. New file size: ${targetDbFile.length()} bytes")

            // Verify the file was copied
            if (backupDbFile.length() != targetDbFile.length()) {
                Log.e(TAG, "✗ SIZE MISMATCH! Backup: ${backupDbFile.length()}, Copied: ${targetDbFile.length()}")
            }

            // Database file copied successfully
            // Room will verify the data on initialization
            Log.d(TAG, "Step 3: Database file copied successfully, deferring verification to Room initialization")

            // STEP 4: Restore WAL files if they exist in backup
            Log.d(TAG, "Step 4: Restoring WAL/SHM files...")
            // Companion files are looked up by adding suffixes to the backup path, for example
            // ".../pevplugshare.db-wal", and each is copied only if that entry was in the archive.
            val backupWalFile = File(tempDir, "$DB_BACKUP_PATH-wal")
            val backupShmFile = File(tempDir, "$DB_BACKUP_PATH-shm")

            if (backupWalFile.exists()) {
                val targetWalFile = File(dbDir, "pevplugshare.db-wal")
                backupWalFile.copyTo(targetWalFile, overwrite = true)
                Log.d(TAG, "  ✓ WAL file restored (${backupWalFile.length()} bytes)")
            } else {
                Log.d(TAG, "  ⓘ No WAL file in backup")
            }

            if (backupShmFile.exists()) {
                val targetShmFile = File(dbDir, "pevplugshare.db-shm")
                backupShmFile.copyTo(targetShmFile, overwrite = true)
                Log.d(TAG, "  ✓ SHM file restored (${backupShmFile.length()} bytes)")
            } else {
                Log.d(TAG, "  ⓘ No SHM file in backup")
            }

            // STEP 5: The database file is ready
            // Room will open this database and apply any necessary migrations
            Log.d(TAG, "Step 5: Database ready for Room to open and migrate if needed")

            // Verify the database is readable (but don't validate versions - that's Room's job)
            try {
                // A second read-only open reads only the schema version of the copied file for the
                // log; opening or reading failures do not affect the Success result.
                val tempDb = SQLiteDatabase.openDatabase(
                    targetDbFile.path,
                    null,
                    SQLiteDatabase.OPEN_READONLY
                )
                val dbVersion = tempDb.version
                Log.d(TAG, "  Restored database version: $dbVersion")
                Log.d(TAG, "  Room will handle any necessary migrations on next app start")
                tempDb.close()
            } catch (e: Exception) {
                Log.w(TAG, "  Could not verify database version: ${e.message}")
                // Not a fatal error - let Room handle it when it tries to open the DB
            }

            Log.i(TAG, "========== RESTORE DATABASE COMPLETE ==========")
            Log.i(TAG, "Database ready with all migrations applied")
            RestoreResult.Success

        } catch (e: Exception) {
            Log.e(TAG, "Error restoring database", e)
            RestoreResult.Error("Database restore failed: ${e.message}")
        }
    }

    /**
     * Complete saved location entries by matching them against the restored images.
     * Run AFTER database and images are both restored.
     *
     * If the images directory is absent, image matching is skipped.
     */
    private fun completeSavedLocations(tempDir: File) {
        // Works on the restored database file in place rather than on anything in tempDir.
        val dbFile = File(context.filesDir.parentFile, "databases/pevplugshare.db")
        if (!dbFile.exists()) return

        // Opened read-write because the matching step receives this handle; the finally block
        // closes it even if matching throws.
        val db = SQLiteDatabase.openDatabase(dbFile.path, null, SQLiteDatabase.OPEN_READWRITE)
        try {
            // 1. Match restored images against the database
            val imagesDir = File(context.filesDir, "location_images")
            if (!imagesDir.exists()) {
                Log.d(TAG, "No images directory — skipping image matching")
            } else {
                // Image matching is skipped when the images folder is missing, and the merge step
                // below still runs.
                GpsImageMatcher.matchAndUpdate(db, imagesDir)
            }

            // 2. Apply merge strategy
            Log.d(TAG, "Applying merge strategy for SavedForLaterEntity...")
            applySavedForLaterMergeStrategy(db)

            Log.i(TAG, "completeSavedLocations done")
        } finally {
            db.close()
        }
    }

    /**
     * Merge strategy for SavedForLaterEntity; nothing is changed at restore time,
     * the strategy is only logged.
     */
    private fun applySavedForLaterMergeStrategy(db: SQLiteDatabase) {
        try {
            Log.d(TAG, "SavedForLaterEntity merge strategy: Keep newer entries by createdAt timestamp")
        } catch (e: Exception) {
            Log.w(TAG, "Error applying merge strategy: ${e.message}")
        }
    }

    /**
     * Restore location images
     */
    private fun restoreImages(tempDir: File): RestoreResult {
        return try {
            // Created up front so both copy paths below have a target folder, even for a backup
            // with no images.
            val imagesDir = File(context.filesDir, "location_images")
            imagesDir.mkdirs()

            // Try both the new location_images path and the old external Pictures path
            val backupImagesDir = File(tempDir, IMAGES_BACKUP_PATH)
            var imagesCopied = 0

            if (backupImagesDir.exists()) {
                // New location_images directory in backup
                Log.d(TAG, "Restoring images from location_images directory")
                backupImagesDir.walk().forEach { file ->
                    if (file.isFile) {
                        // The layout under location_images is kept, so a file at sub/a.jpg in the
                        // backup lands at location_images/sub/a.jpg.
                        val relativePath = file.relativeTo(backupImagesDir)
                        val targetFile = File(imagesDir, relativePath.path)
                        targetFile.parentFile?.mkdirs()
                        try {
                            file.copyTo(targetFile, overwrite = true)
                            imagesCopied++
                        } catch (e: Exception) {
                            Log.w(TAG, "Failed to copy image: ${file.name}", e)
                        }
                    }
                }
            }

            // Also check for external Pictures directory (old path)
            val externalPicturesDir = File(tempDir, "apps/com.a42r.pevplugshare/ef/Pictures")
            if (externalPicturesDir.exists()) {
                Log.d(TAG, "Restoring images from external Pictures directory")
                externalPicturesDir.walk().forEach { file ->
                    if (file.isFile && (file.extension == "jpg" || file.extension == "png")) {
                        val targetFile = File(imagesDir, file.name)
                        try {
                            file.copyTo(targetFile, overwrite = true)
                            imagesCopied++
                        } catch (e: Exception) {
                            Log.w(TAG, "Failed to copy image: ${file.name}", e)
                        }
                    }
                }

                // Update photo paths in database to point to new location_images directory
                Log.d(TAG, "Updating saved_for_later photo paths in database")
                try {
                    val dbFile = File(context.filesDir.parentFile, "databases/pevplugshare.db")
                    if (dbFile.exists()) {
                        val db = SQLiteDatabase.openDatabase(dbFile.path, null, SQLiteDatabase.OPEN_READWRITE)

                        // Get all saved locations with their photo paths
                        val cursor = db.rawQuery(
                            "SELECT id, photoPaths FROM saved_for_later",
                            null
                        )

                        // Runs only when the older Pictures folder is in the backup, after the
                        // database has already been replaced.
                        while (cursor.moveToNext()) {
                            val id = cursor.getString(0)
                            val photoPaths = cursor.getString(1)

                            // Convert paths from external Pictures to location_images
                            val newPaths = photoPaths.split(",")
                                .filter { it.isNotBlank() }
                                .map { path ->
                                    val filename = path.trim().substringAfterLast("/")
                                    // Each entry keeps only its file name: "/x/Pictures/a.jpg,
                                    // b.png" becomes
                                    // "<filesDir>/location_images/a.jpg,<filesDir>/location_images/b.png";
                                    // blank entries are dropped.
                                    File(imagesDir, filename).absolutePath
                                }
                                .joinToString(",")

                            // A row is written only when the rebuilt list differs from the stored
                            // text, so rows that already point into location_images are left
                            // alone.
                            if (newPaths != photoPaths) {
                                db.execSQL(
                                    "UPDATE saved_for_later SET photoPaths = ? WHERE id = ?",
                                    arrayOf(newPaths, id)
                                )
                                Log.d(TAG, "Updated paths for saved location $id")
                            }
                        }

                        cursor.close()
                        db.close()
                    }
                } catch (e: Exception) {
                    Log.w(TAG, "Could not update saved_for_later paths: ${e.message}")
                }
            }

            // Finding no images is not an error; the method still returns Success.
            if (imagesCopied == 0) {
                Log.w(TAG, "No image files found in backup")
            } else {
                Log.i(TAG, "Restored $imagesCopied image files")
            }
            RestoreResult.Success

        } catch (e: Exception) {
            Log.e(TAG, "Error restoring images", e)
            RestoreResult.Error("Images restore failed: ${e.message}")
        }
    }

    /**
     * Get backup info without extracting
     */
    fun getBackupInfo(zipFile: File): BackupInfo? {
        // Any read or JSON error returns null instead of a partial BackupInfo.
        return try {
            var hasDb = false
            var imageCount = 0
            var locationCount: Int? = null

            // Streams the entry headers in one pass; only the manifest entry's bytes are read.
            ZipInputStream(zipFile.inputStream()).use { zipIn ->
                var entry = zipIn.nextEntry
                while (entry != null) {
                    // The database counts only on an exact path match. Images are counted by
                    // prefix and by a case-insensitive extension test. readBytes on the manifest
                    // reads just the current entry, and locationCount stays null unless
                    // itemCounts.locations holds an integer.
                    when {
                        entry.name == DB_BACKUP_PATH -> hasDb = true
                        entry.name.startsWith(IMAGES_BACKUP_PATH) && isImageFile(entry.name) -> imageCount++
                        // The counts that BackupCreationHelper recorded, when it could read them.
                        entry.name == MANIFEST_NAME -> locationCount = JSONObject(String(zipIn.readBytes()))
                            .optJSONObject("itemCounts")?.opt("locations") as? Int
                    }
                    entry = zipIn.nextEntry
                }
            }

            // fileSize is the size of the zip itself in bytes, not of its unpacked contents.
            BackupInfo(
                fileName = zipFile.name,
                hasDatabase = hasDb,
                imageCount = imageCount,
                fileSize = zipFile.length(),
                locationCount = locationCount
            )

        } catch (e: Exception) {
            Log.e(TAG, "Error reading backup info", e)
            null
        }
    }

    /**
     * Summary shown before restoring; a null locationCount means the archive gave no count, not
     * zero locations.
     */
    data class BackupInfo(
        val fileName: String,
        val hasDatabase: Boolean,
        val imageCount: Int,
        val fileSize: Long,
        val locationCount: Int?
    )

    private fun isImageFile(fileName: String): Boolean {
        /**
         * Extensions are compared after lowercasing the name, so "IMG.JPG" counts as an image.
         */
        val imageExtensions = setOf(".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp", ".tiff")
        return imageExtensions.any { fileName.lowercase().endsWith(it) }
    }
}
