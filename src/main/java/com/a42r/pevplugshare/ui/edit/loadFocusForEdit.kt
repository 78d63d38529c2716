/*
 * Copies a photo's stored focus string from the repository into the default SharedPreferences
 * under a key built from the edit output path, then starts ImageEditorActivity on the main thread
 * with the source and output paths as extras. The lookup and preference write are wrapped so any
 * failure is only logged and the editor still opens. The key form "focus_" plus path is the one
 * loadPhotoThumbnail reads for the file it displays.
 */
package com.a42r.pevplugshare.ui.edit

import android.content.Intent
import android.util.Log
import android.widget.Toast
import androidx.preference.PreferenceManager
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun EditLocationActivity.loadFocusForEdit(file: File, editOutputFile: File) {
        // Load focus from database and store in SharedPreferences
        try {
            val filePath = file.absolutePath
            Log.d("EditLocationActivity", "📌 Loading focus from database for: $filePath")
            
            // Runs on the caller's dispatcher; only the launch below is switched to Main.
            val photoEntity = photoRepository.getPhotoByFilePath(filePath)
            // A missing record or empty focus string writes nothing, so any earlier value under
            // that key stays.
            if (photoEntity != null && !photoEntity.focusRectString.isNullOrEmpty()) {
                Log.d("EditLocationActivity", "✓ Found focus in database: ${photoEntity.focusRectString}")
                
                // Store in SharedPreferences using the output file path
                PreferenceManager.getDefaultSharedPreferences(this@loadFocusForEdit).edit()
                    .putString("focus_${editOutputFile.absolutePath}", photoEntity.focusRectString)
                    .apply()
                Log.d("EditLocationActivity", "✓ Stored focus in SharedPreferences for editing")
            } else {
                Log.d("EditLocationActivity", "- No focus in database for this image")
            }
        } catch (e: Exception) {
            Log.e("EditLocationActivity", "Error loading focus from database: ${e.message}", e)
        }
        
        // Launch the image editor, even if focus load fails
        withContext(Dispatchers.Main) {
            val intent = Intent(this@loadFocusForEdit, ImageEditorActivity::class.java)
            intent.putExtra("image_path", file.absolutePath)
            intent.putExtra("output_path", editOutputFile.absolutePath)
            Log.d("EditLocationActivity", "Opening image editor with output: ${editOutputFile.absolutePath}")
            try {
                // A launch failure is logged and shown as a toast instead of being thrown to the
                // caller.
                imageEditor.launch(intent)
                Log.d("EditLocationActivity", "Image editor launched successfully")
            } catch (e: Exception) {
                Log.e("EditLocationActivity", "Error launching image editor", e)
                Toast.makeText(this@loadFocusForEdit, "Error opening image editor: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }
