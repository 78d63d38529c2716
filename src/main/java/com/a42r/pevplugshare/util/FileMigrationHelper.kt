package com.a42r.pevplugshare.util

import android.content.Context
import android.util.Log
import java.io.File

/**
 * Utility for migrating backup files from /sdcard/location_images/ to internal storage.
 * Files are only copied while the internal destination is still empty.
 */
object FileMigrationHelper {

    private const val TAG = "FileMigrationHelper"
    private const val SOURCE_DIR = "/sdcard/location_images"
    private const val DEST_DIR_NAME = "location_images"

    /**
     * Migrate files from /sdcard/location_images/ to internal storage.
     * Runs in a background thread.
     *
     * Only copies files if the destination is empty (idempotent).
     *
     * @param context Application context
     */
    fun migrateBackupFilesAsync(context: Context) {
        // Returns at once; the caller gets no result, and the outcome appears only in the log.
        Thread {
            try {
                migrateBackupFiles(context)
            } catch (e: Exception) {
                // Catching here keeps an unexpected exception from escaping the worker thread,
                // where it would be uncaught. Throwables that are not Exceptions still escape.
                Log.e(TAG, "Unhandled error in migration", e)
            }
        }.start()
    }

    /**
     * Synchronous migration implementation.
     * Recursively copies all files and directories from /sdcard/location_images/
     * to context.filesDir/location_images/
     */
    private fun migrateBackupFiles(context: Context) {
        val sourceDir = File(SOURCE_DIR)

        Log.d(TAG, "Starting migration check from $SOURCE_DIR")

        // Check if source directory exists
        if (!sourceDir.exists()) {
            Log.d(TAG, "Source directory does not exist: $SOURCE_DIR")
            return
        }

        if (!sourceDir.isDirectory) {
            Log.w(TAG, "Source path exists but is not a directory: $SOURCE_DIR")
            return
        }

        // Get list of files to migrate
        val filesToMigrate = try {
            // listFiles() yields null on an I/O error or when the path is not a listable
            // directory; that case is treated as nothing to migrate.
            sourceDir.listFiles() ?: run {
                Log.w(TAG, "listFiles() returned null for $SOURCE_DIR")
                emptyArray<File>()
            }
        } catch (e: SecurityException) {
            Log.e(TAG, "Permission denied reading $SOURCE_DIR", e)
            emptyArray()
        } catch (e: Exception) {
            Log.e(TAG, "Error listing source directory: ${e.message}", e)
            emptyArray()
        }

        if (filesToMigrate.isEmpty()) {
            Log.d(TAG, "No files found in $SOURCE_DIR")
            return
        }

        Log.d(TAG, "Found ${filesToMigrate.size} items in source directory")

        // Create destination directory if needed
        val destDir = File(context.filesDir, DEST_DIR_NAME)
        Log.d(TAG, "Destination: ${destDir.absolutePath}")

        if (!destDir.exists()) {
            try {
                if (!destDir.mkdirs()) {
                    Log.w(TAG, "Failed to create destination directory")
                    // Nothing has been copied at this point, so a later call starts the whole
                    // check again.
                    return
                }
                Log.d(TAG, "Created destination directory")
            } catch (e: Exception) {
                Log.e(TAG, "Error creating destination directory: ${e.message}", e)
                return
            }
        }

        // Check if destination already has files (idempotency check)
        val existingFiles = destDir.listFiles() ?: emptyArray()
        // Any entry counts, including one left by an interrupted earlier run, so a partial copy is
        // never completed by a later call. Source files are never removed.
        if (existingFiles.isNotEmpty()) {
            Log.d(TAG, "Destination already contains ${existingFiles.size} items - skipping migration")
            return
        }

        // Copy all files and directories
        var copiedCount = 0
        var errorCount = 0

        // Each top-level item is handled on its own, so one failure adds to errorCount and the
        // loop moves on.
        for (item in filesToMigrate) {
            try {
                if (item.isDirectory) {
                    val (copied, errors) = copyDirectoryRecursively(item, File(destDir, item.name))
                    copiedCount += copied
                    errorCount += errors
                } else if (item.isFile) {
                    val destFile = File(destDir, item.name)
                    try {
                        item.copyTo(destFile, overwrite = true)
                        copiedCount++
                    } catch (e: Exception) {
                        Log.w(TAG, "Failed to copy file ${item.name}: ${e.message}")
                        errorCount++
                    }
                }
            } catch (e: Exception) {
                Log.w(TAG, "Error processing ${item.name}: ${e.message}")
                errorCount++
            }
        }

        // Both counts cover files only. Directories that were created are not counted.
        Log.i(TAG, "Migration complete: $copiedCount files copied, $errorCount failed")
    }

    /**
     * Recursively copy a directory and all its contents.
     *
     * @param sourceDir Source directory
     * @param destDir Destination directory
     * @return Pair of (files copied, errors encountered)
     */
    private fun copyDirectoryRecursively(sourceDir: File, destDir: File): Pair<Int, Int> {
        var copiedCount = 0
        var errorCount = 0

        try {
            // Create destination directory
            if (!destDir.exists()) {
                // The result of mkdirs() is ignored; if it fails, each child copy is expected to
                // throw and is counted as an error.
                destDir.mkdirs()
            }

            // Copy all children
            val children = sourceDir.listFiles() ?: emptyArray()
            // An empty source directory returns (0, 0) but still leaves an empty directory at the
            // destination.
            for (child in children) {
                try {
                    val destChild = File(destDir, child.name)

                    if (child.isDirectory) {
                        val (copied, errors) = copyDirectoryRecursively(child, destChild)
                        copiedCount += copied
                        errorCount += errors
                    } else if (child.isFile) {
                        child.copyTo(destChild, overwrite = true)
                        copiedCount++
                    }
                } catch (e: Exception) {
                    Log.w(TAG, "Error copying ${child.name}: ${e.message}")
                    errorCount++
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error copying directory ${sourceDir.path}: ${e.message}", e)
            // Counts from children already copied are dropped, and the whole subtree is reported
            // as one error.
            return Pair(0, 1)
        }

        return Pair(copiedCount, errorCount)
    }
}
