/*
 * Displays a list of photo file paths as thumbnails, each decoded at quarter resolution on a
 * background coroutine, with any stored focus rectangle drawn over it in yellow. onBindViewHolder
 * passes each path and position to the holder's bind. bind shows a placeholder, cancels earlier
 * render jobs, then launches a job that loads the bitmap and the repository entity and switches to
 * the main thread to set the image. Jobs are tracked both per path in the adapter-wide map and per
 * holder, so rebinding either one stops stale work. Item clicks report the path, and remove-button
 * clicks report the bound position.
 */
package com.a42r.pevplugshare.ui.quicklocation

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.a42r.pevplugshare.R
import com.a42r.pevplugshare.databinding.ItemPhotoThumbnailBinding
import com.a42r.pevplugshare.domain.repository.PhotoRepository
import com.a42r.pevplugshare.util.PhotoUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * RecyclerView adapter for photo gallery
 * Shows thumbnails with remove buttons
 */
class PhotoGalleryAdapter(
    private val photoPaths: List<String>,
    private val onPhotoClick: (String) -> Unit,
    private val onRemoveClick: (Int) -> Unit,
    private val photoRepository: PhotoRepository
) : RecyclerView.Adapter<PhotoGalleryAdapter.PhotoViewHolder>() {

    // Track active rendering jobs to cancel them when needed
    private val renderingJobs = mutableMapOf<String, Job>()

    /**
     * The view is inflated without attaching it to the parent, because RecyclerView attaches item
     * views itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
        val binding = ItemPhotoThumbnailBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return PhotoViewHolder(binding)
    }

    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
        // The position indexes photoPaths directly, and bind also captures it for the remove
        // listener.
        holder.bind(photoPaths[position], position)
    }

    override fun getItemCount(): Int = photoPaths.size

    inner class PhotoViewHolder(
        private val binding: ItemPhotoThumbnailBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Holds the job most recently launched by this holder, so that a rebind to a different
         * path can stop an older load from writing into the reused view.
         */
        private var currentRenderJob: Job? = null

        fun bind(photoPath: String, position: Int) {
            Log.d("PhotoGalleryAdapter", "bind() called for position $position, photoPath: $photoPath")

            // Cancel any previous rendering job
            renderingJobs[photoPath]?.cancel()
            // The map lookup cancels a prior job for the same path, even one launched by another
            // holder. This field cancels this holder's own prior job, whatever path it was
            // loading.
            currentRenderJob?.cancel()

            // Show placeholder initially
            binding.thumbnailImage.setImageResource(R.drawable.ic_add)

            // Render thumbnail with focus rectangle in background
            val renderJob = CoroutineScope(Dispatchers.Default).launch {
                // Any exception from decoding, the repository lookup or drawing falls to the catch
                // below, which restores the placeholder.
                try {
                    // Load bitmap with auto-rotation
                    val options = BitmapFactory.Options().apply {
                        // Decodes at one quarter of each dimension, so a 4000x3000 file gives
                        // about 1000x750 pixels. The scale used for drawing the rectangle must
                        // match this value.
                        inSampleSize = 4
                    }
                    // The result may be null, and the main-thread block below handles that case
                    // with the placeholder.
                    val bitmap = PhotoUtils.rotateImageIfNeeded(photoPath, options)

                    // Get focus rectangle from database (stored as normalized coordinates)
                    val photoEntity = photoRepository.getPhotoByFilePath(photoPath)
                    var focusRect: RectF? = null

                    // The rectangle is only computed when an entity exists and has a stored
                    // string, so otherwise focusRect stays null and the plain bitmap is shown.
                    if (photoEntity?.focusRectString != null) {
                        // Get image dimensions to denormalize coordinates
                        val dimensionOptions = BitmapFactory.Options().apply {
                            // A bounds-only decode reads the width and height without allocating
                            // pixels. This gives full-resolution file dimensions, so the
                            // denormalized rectangle is in full-size pixel units.
                            inJustDecodeBounds = true
                        }
                        BitmapFactory.decodeFile(photoPath, dimensionOptions)
                        // BitmapFactory reports the dimensions as stored in the file, with no EXIF
                        // rotation applied.
                        val imageWidth = dimensionOptions.outWidth
                        val imageHeight = dimensionOptions.outHeight

                        Log.d("PhotoGalleryAdapter", "Image dimensions for denormalization: ${imageWidth} x ${imageHeight}")

                        // Load and denormalize the focus rectangle
                        focusRect = PhotoUtils.normalizedStringToFocusRect(
                            photoEntity.focusRectString,
                            imageWidth,
                            imageHeight
                        )
                    }

                    // Update UI on main thread
                    withContext(Dispatchers.Main) {
                        if (bitmap != null) {
                            Log.d("PhotoGalleryAdapter", "Focus rect for $photoPath: ${focusRect?.let { "${it.left},${it.top},${it.right},${it.bottom}" } ?: "null"}")

                            if (focusRect != null) {
                                // Draw focus rectangle on the bitmap
                                Log.d("PhotoGalleryAdapter", "Drawing yellow rectangle for $photoPath")
                                // Canvas needs a mutable bitmap, so the drawing goes onto a
                                // mutable ARGB_8888 copy and the decoded bitmap is left unchanged.
                                val bitmapWithRect = bitmap.copy(Bitmap.Config.ARGB_8888, true)
                                val canvas = Canvas(bitmapWithRect)

                                // Draw yellow rectangle (thick for thumbnails)
                                val paint = Paint().apply {
                                    color = 0xFFFFFF00.toInt() // Yellow with full alpha
                                    style = Paint.Style.STROKE
                                    strokeWidth = 8f
                                    isAntiAlias = true
                                }

                                // Scale rect to match the downsampled bitmap (inSampleSize = 4)
                                val scale = 1.0f / 4 // inSampleSize = 4
                                // This maps full-size coordinates onto the quarter-size bitmap.
                                // For example, a rectangle of 800,400,2000,1600 becomes
                                // 200,100,500,400.
                                val scaledRect = RectF(
                                    focusRect.left * scale,
                                    focusRect.top * scale,
                                    focusRect.right * scale,
                                    focusRect.bottom * scale
                                )
                                Log.d("PhotoGalleryAdapter", "Scaled rect: ${scaledRect.left},${scaledRect.top},${scaledRect.right},${scaledRect.bottom} (scale: $scale x $scale)")
                                // The 8-pixel stroke is measured in thumbnail pixels and is
                                // centred on the rectangle's edges.
                                canvas.drawRect(scaledRect, paint)

                                binding.thumbnailImage.setImageBitmap(bitmapWithRect)
                            } else {
                                // No focus rect, just display the plain bitmap
                                Log.d("PhotoGalleryAdapter", "No focus rect for $photoPath, displaying plain bitmap")
                                binding.thumbnailImage.setImageBitmap(bitmap)
                            }
                        } else {
                            // Failed to load bitmap, show placeholder
                            Log.w("PhotoGalleryAdapter", "Bitmap is null for $photoPath")
                            // This shows the same placeholder that bind set before launching the
                            // job.
                            binding.thumbnailImage.setImageResource(R.drawable.ic_add)
                        }

                        // Hide focus indicator
                        binding.focusIndicator.visibility = View.GONE
                    }
                } catch (e: Exception) {
                    // If anything fails, just show placeholder
                    android.util.Log.e("PhotoGalleryAdapter", "Error loading thumbnail for $photoPath", e)
                    e.printStackTrace()
                    // The error path also touches the view, so it has to switch to the main thread
                    // first.
                    withContext(Dispatchers.Main) {
                        binding.thumbnailImage.setImageResource(R.drawable.ic_add)
                    }
                }
            }

            // This overwrites any entry for the path, and entries stay in the map after their jobs
            // finish.
            renderingJobs[photoPath] = renderJob
            currentRenderJob = renderJob

            // Set click listeners
            binding.root.setOnClickListener {
                // The path is captured at bind time, so a click reports the photo this holder was
                // last bound to.
                onPhotoClick(photoPath)
            }

            binding.removePhotoButton.setOnClickListener {
                // The position is captured at bind time and is only refreshed when the holder is
                // bound again.
                onRemoveClick(position)
            }
        }
    }
}
