/*
 * Copies each photo's focus rectangle string from the photo repository into SharedPreferences
 * under the key "focus_" plus the file's absolute path. Files are queried one after another in
 * list order, and an exception for one file is only logged, so the rest still load.
 */
package com.a42r.pevplugshare.ui.edit

import android.content.SharedPreferences
import android.util.Log

import java.io.File

// Load focus rectangles for existing photos from database
internal suspend fun EditLocationActivity.loadExistingPhotos(
    existingPhotos: List<File>,
    sharedPref: SharedPreferences
) {
    existingPhotos.forEach { file ->
        try {
            // Query database for focus rect
            val photoEntity = photoRepository.getPhotoByFilePath(file.absolutePath)
            // A missing entity, a null string or an empty string writes nothing, so any value
            // already stored under that key stays.
            if (photoEntity?.focusRectString != null && photoEntity.focusRectString.isNotEmpty()) {
                // Save to SharedPreferences
                sharedPref.edit().putString("focus_${file.absolutePath}", photoEntity.focusRectString).apply()
                Log.d("EditLocationActivity", "✓ Loaded focus from DB for ${file.name}: ${photoEntity.focusRectString}")
            } else {
                Log.d("EditLocationActivity", "- No focus in DB for ${file.name}")
            }
        } catch (e: Exception) {
            Log.e("EditLocationActivity", "Error loading focus from database: ${e.message}", e)
        }
    }
}
