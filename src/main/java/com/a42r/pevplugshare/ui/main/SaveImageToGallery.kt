/*
 * Copies an image file into the shared Pictures/PEVPlugShare folder, first adding the activity's
 * current gallery location as GPS data when one is set. Android 9 and below check the storage
 * permission, copy the file directly and ask the media scanner to index it. Android 10 and above
 * insert a pending MediaStore entry, stream the bytes in, then clear the pending flag. Any
 * exception ends in an error toast and a log entry.
 */
package com.a42r.pevplugshare.ui.main

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.a42r.pevplugshare.util.ImageUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun performImageDownload(imagePath: String, activity: MainActivity) {
    try {
      val sourceFile = File(imagePath)

      // Add GPS metadata to the image if we have location
      if (activity.currentGalleryLocation != null) {
        // Runs on the IO dispatcher; withContext suspends until it returns, so the save below
        // starts only afterwards.
        withContext(Dispatchers.IO) {
          ImageUtils.addGpsDataToImage(
            sourceFile,
            activity.currentGalleryLocation!!.latitude,
            activity.currentGalleryLocation!!.longitude
          )
        }
      }

      // Save to public Pictures directory
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        // For Android 9 and below
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
          != PackageManager.PERMISSION_GRANTED) {
          Toast.makeText(activity, "Storage permission required", Toast.LENGTH_SHORT).show()
          // Without the permission the function stops here after the toast, and no copy is made.
          return
        }

        val picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        val pevplugshareDir = File(picturesDir, "PEVPlugShare")
        if (!pevplugshareDir.exists()) {
          pevplugshareDir.mkdirs()
        }

        // A millisecond timestamp keeps names distinct, e.g. PEVPlugShare_123456.jpg;
        // overwrite=true only matters when two saves land in the same millisecond.
        val destFile = File(pevplugshareDir, "PEVPlugShare_${System.currentTimeMillis()}.jpg")
        sourceFile.copyTo(destFile, overwrite = true)

        // Notify gallery
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.data = Uri.fromFile(destFile)
        activity.sendBroadcast(intent)

        Toast.makeText(activity, "Image saved to Pictures/PEVPlugShare", Toast.LENGTH_LONG).show()
      } else {
        // For Android 10 and above
        val contentValues = ContentValues().apply {
          put(MediaStore.MediaColumns.DISPLAY_NAME, "PEVPlugShare_${System.currentTimeMillis()}.jpg")
          put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
          put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/PEVPlugShare")
          // IS_PENDING=1 hides the entry from other apps until the bytes are written and the flag
          // is cleared below.
          put(MediaStore.MediaColumns.IS_PENDING, 1)
        }

        val resolver = activity.contentResolver
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)

        // A null uri means the insert failed, so the elvis branch shows a failure toast instead.
        uri?.let {
          try {
            resolver.openOutputStream(it)?.use { outputStream ->
              sourceFile.inputStream().use { inputStream ->
                inputStream.copyTo(outputStream)
              }
            } ?: throw java.io.IOException("Could not open output stream")
          } catch (e: Exception) {
            // Removes the half-written pending entry, then rethrows so the outer catch shows the
            // failure toast.
            resolver.delete(it, null, null)
            throw e
          }

          // Clearing the reused values first makes the update set only IS_PENDING=0, which
          // publishes the finished image.
          contentValues.clear()
          contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
          resolver.update(it, contentValues, null, null)

          Toast.makeText(activity, "Image saved to Pictures/PEVPlugShare", Toast.LENGTH_LONG).show()
        } ?: Toast.makeText(activity, "Failed to create image file", Toast.LENGTH_SHORT).show()
      }

    } catch (e: Exception) {
      Toast.makeText(activity, "Failed to save image: ${e.message}", Toast.LENGTH_LONG).show()
      Log.e("MainActivity", "Error saving image", e)
    }
}
