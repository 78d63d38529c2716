/*
 * Collects a pending photo's bitmap, caption and coordinates in captureData and reports progress
 * through photoCaptureState. setPhotoBitmap must come before savePhoto, which stores the bitmap
 * via PhotoStorageManager on viewModelScope, builds a LocationPhoto from the stored path, size and
 * EXIF coordinates, then clears captureData. resetCapture returns both flows to their starting
 * values.
 */
package com.a42r.pevplugshare.ui.photo

import android.graphics.Bitmap

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.a42r.pevplugshare.data.model.LocationPhoto
import com.a42r.pevplugshare.data.storage.PhotoStorageManager
import com.a42r.pevplugshare.util.PhotoUtils

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * ViewModel for photo capture screen
 */
@HiltViewModel
class PhotoCaptureViewModel @Inject constructor(
    private val photoStorageManager: PhotoStorageManager
) : ViewModel() {
    
    private val _photoCaptureState = MutableStateFlow<PhotoCaptureState>(PhotoCaptureState.Idle)
    val photoCaptureState: StateFlow<PhotoCaptureState> = _photoCaptureState
    
    private val _captureData = MutableStateFlow(PhotoCaptureData())
    val captureData: StateFlow<PhotoCaptureData> = _captureData
    
    /**
     * Sets the photo bitmap after capture
     */
    fun setPhotoBitmap(bitmap: Bitmap) {
        // copy keeps the fields set by earlier calls and gives the flow a new value to emit.
        _captureData.value = _captureData.value.copy(bitmap = bitmap)
        _photoCaptureState.value = PhotoCaptureState.PhotoCaptured(bitmap)
    }
    
    /**
     * Updates the photo caption
     */
    fun updateCaption(caption: String) {
        _captureData.value = _captureData.value.copy(caption = caption)
    }
    
    /**
     * Updates the photo location
     */
    fun updateLocation(latitude: Double, longitude: Double) {
        _captureData.value = _captureData.value.copy(
            latitude = latitude,
            longitude = longitude
        )
    }
    
    /**
     * Saves the captured photo
     */
    fun savePhoto(locationId: String) {
        // Read once before launching, so caption or location changes made during the save do not
        // reach this photo.
        val data = _captureData.value
        
        // A missing bitmap gives Error at once, without passing through Loading.
        if (data.bitmap == null) {
            _photoCaptureState.value = PhotoCaptureState.Error("No photo to save")
            return
        }
        
        viewModelScope.launch {
            _photoCaptureState.value = PhotoCaptureState.Loading
            
            // A null result from savePhotoFromBitmap becomes an exception, so it and any later
            // failure end as Error.
            try {
                // Save photo to storage
                val result = photoStorageManager.savePhotoFromBitmap(
                    bitmap = data.bitmap,
                    locationId = locationId
                ) ?: throw Exception("Failed to save photo")
                
                // Coordinates from extractLocationFromExif are used where they are not null,
                // otherwise those from updateLocation are used; a blank caption is stored as null.
                val (localPath, filename) = result
                
                // Get photo size
                val photoSize = photoStorageManager.getPhotoSize(localPath)
                
                // Extract location from EXIF data if available
                val exifData = PhotoUtils.extractLocationFromExif(localPath)
                
                // Create LocationPhoto object
                val photo = LocationPhoto(
                    locationId = locationId,
                    photoPath = localPath,
                    thumbnailPath = filename,
                    caption = data.caption.ifBlank { null },
                    latitude = exifData?.first ?: data.latitude,
                    longitude = exifData?.second ?: data.longitude,
                    uploadedToOsmand = false,
                    timestamp = System.currentTimeMillis(),
                    fileSize = photoSize
                )
                
                // Because captureData is cleared next, a second savePhoto without a new bitmap
                // reports "No photo to save".
                _photoCaptureState.value = PhotoCaptureState.PhotoSaved(photo)
                
                // Reset capture data
                _captureData.value = PhotoCaptureData()
            } catch (e: Exception) {
                // Capture data is kept on failure, so savePhoto can be retried.
                _photoCaptureState.value = PhotoCaptureState.Error(
                    e.message ?: "Unknown error"
                )
            }
        }
    }
    
    /**
     * Resets the capture data
     */
    fun resetCapture() {
        // Unlike a successful save, this also sets the state back to Idle.
        _captureData.value = PhotoCaptureData()
        _photoCaptureState.value = PhotoCaptureState.Idle
    }
}
