/*
 * Captures a preview-size photo with the system camera for the location passed in extra
 * "location_id", takes a caption and saves both through PhotoCaptureViewModel. The capture button
 * either opens the camera or saves, depending on whether the view model's captureData already
 * holds a bitmap. A coroutine collecting photoCaptureState switches between the preview and the
 * captured photo with its caption. saveRequested links the button to that collector, so only a
 * save started here toasts and finishes the activity.
 */
package com.a42r.pevplugshare.ui.photo

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import com.a42r.pevplugshare.R
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * Takes a photo for the location in extra "location_id" with the system camera, takes a caption
 * and saves the photo through PhotoCaptureViewModel. The capture button saves once a photo is
 * shown.
 */
@AndroidEntryPoint
class PhotoCaptureActivity : Hilt_PhotoCaptureActivity() {
    private val viewModel: PhotoCaptureViewModel by viewModels()
    /**
     * Set by the button's save branch and cleared on PhotoSaved or Error; a PhotoSaved state
     * arriving with this flag false is ignored.
     */
    private var saveRequested = false

    /**
     * The contract yields null when the camera is cancelled, which leaves the view model
     * untouched.
     */
    private val takePicture = registerForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
        if (bitmap != null) viewModel.setPhotoBitmap(bitmap)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_capture)
        // A missing extra becomes an empty string, which is passed to savePhoto as it is.
        val locationId = intent.getStringExtra("location_id") ?: ""
        val previewView = findViewById<View>(R.id.previewView)
        val capturedPhotoView = findViewById<ImageView>(R.id.capturedPhotoView)
        val captionSection = findViewById<View>(R.id.captionSection)

        findViewById<EditText>(R.id.captionInput).doAfterTextChanged { viewModel.updateCaption(it.toString()) }
        findViewById<View>(R.id.captureButton).setOnClickListener {
            // The button's role comes from captureData's current bitmap, not from
            // photoCaptureState.
            if (viewModel.captureData.value.bitmap == null) {
                // TakePicturePreview takes no input, so null is passed.
                takePicture.launch(null)
            } else {
                saveRequested = true
                viewModel.savePhoto(locationId)
            }
        }

        // lifecycleScope keeps collecting until the activity is destroyed, including while it is
        // stopped.
        lifecycleScope.launch {
            viewModel.photoCaptureState.collect { state ->
                val captured = state is PhotoCaptureState.PhotoCaptured
                // Every state other than PhotoCaptured, PhotoSaved and Error among them, shows the
                // preview and hides the photo and caption.
                previewView.visibility = if (captured) View.GONE else View.VISIBLE
                capturedPhotoView.visibility = if (captured) View.VISIBLE else View.GONE
                captionSection.visibility = if (captured) View.VISIBLE else View.GONE
                when (state) {
                    is PhotoCaptureState.PhotoCaptured -> capturedPhotoView.setImageBitmap(state.bitmap)
                    is PhotoCaptureState.PhotoSaved -> if (saveRequested) {
                        saveRequested = false
                        Toast.makeText(this@PhotoCaptureActivity, "Photo saved", Toast.LENGTH_SHORT).show()
                        finish()
                    }
                    is PhotoCaptureState.Error -> {
                        // Error keeps the activity open; clearing the flag means a later
                        // PhotoSaved finishes only after another press.
                        saveRequested = false
                        Toast.makeText(this@PhotoCaptureActivity, state.message, Toast.LENGTH_LONG).show()
                    }
                    else -> {}
                }
            }
        }
    }
}
