/*
 * Lists the stages a photo capture can report: Idle, Loading, CameraPrepared, a captured bitmap, a
 * saved LocationPhoto, or an Error that carries a message string.
 */
package com.a42r.pevplugshare.ui.photo

import android.graphics.Bitmap

import com.a42r.pevplugshare.data.model.LocationPhoto

/**
 * State for photo capture operations
 */
sealed class PhotoCaptureState {
    object Idle : PhotoCaptureState()
    object Loading : PhotoCaptureState()
    object CameraPrepared : PhotoCaptureState()
    data class PhotoCaptured(val bitmap: Bitmap) : PhotoCaptureState()
    data class PhotoSaved(val photo: LocationPhoto) : PhotoCaptureState()
    data class Error(val message: String) : PhotoCaptureState()
}
