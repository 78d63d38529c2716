/*
 * Looks up the photo record for a path on the caller's dispatcher, then shows a short main-thread
 * toast whose text depends on whether a focus string is stored.
 */
package com.a42r.pevplugshare.ui.edit

import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun EditLocationActivity.showFocusToast(currentPath: String) {
        val photoEntity = photoRepository.getPhotoByFilePath(currentPath)

        // A missing record counts as no focus; an empty string counts as focus here, unlike the
        // isNullOrEmpty check in loadFocusForEdit.
        val hasFocus = photoEntity?.focusRectString != null
        withContext(Dispatchers.Main) {
            Toast.makeText(
                this@showFocusToast,
                if (hasFocus) "Focus area set - tap to edit" else "Tap to edit, long press for info",
                Toast.LENGTH_SHORT
            ).show()
        }
    }
