/*
 * Draws a photo thumbnail and outlines its stored focus area in yellow. The focus string is read
 * from default SharedPreferences under "focus_" plus the path, turned into pixel coordinates of
 * the full-size image via PhotoUtils, and kept in focusRect. Glide then decodes a small, uncached
 * bitmap on the main thread, and the callback rescales focusRect from full-image pixels to that
 * bitmap before drawing it on a mutable copy. The original dimensions are read twice, once for
 * denormalizing and again inside the callback for scaling. Whether or not a rectangle is drawn,
 * the separate focusIndicator view is hidden once the bitmap is set.
 */
package com.a42r.pevplugshare.ui.edit

import android.graphics.BitmapFactory
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.preference.PreferenceManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun EditLocationActivity.loadPhotoThumbnail(filePath: String, file: File,
imageView: ImageView, focusIndicator: ImageView) {
        Log.d("EditLocationActivity", "")
        Log.d("EditLocationActivity", "🖼️  THUMBNAIL LOADING STARTED")
        Log.d("EditLocationActivity", "   File: $filePath")
        Log.d("EditLocationActivity", "   File exists: ${file.exists()}")
        Log.d("EditLocationActivity", "   File readable: ${file.canRead()}")
        
        // Get focus area for this image
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // Must match the key loadFocusForEdit writes, which uses the edit output path.
        val focusKey = "focus_$filePath"
        val storedFocusStr = prefs.getString(focusKey, null)
        var focusRect: android.graphics.RectF? = null
        
        Log.d("EditLocationActivity", "📋 FOCUS LOOKUP")
        Log.d("EditLocationActivity", "   Checking SharedPreferences: $filePath")
        Log.d("EditLocationActivity", "   Focus from SharedPreferences: $storedFocusStr")
        
        // With no stored string, focusRect stays null and the plain bitmap is shown.
        if (storedFocusStr != null) {
            Log.d("EditLocationActivity", "🔄 DENORMALIZATION PROCESS")
            // Convert normalized string [0.0-1.0] to absolute pixel coordinates
            val imageFile = File(filePath)
            if (imageFile.exists()) {
                // Get original image dimensions
                val options = android.graphics.BitmapFactory.Options()
                // Bounds-only decoding fills outWidth and outHeight without allocating pixels; the
                // returned bitmap is null and is ignored.
                options.inJustDecodeBounds = true
                android.graphics.BitmapFactory.decodeFile(filePath, options)
                val originalWidth = options.outWidth
                val originalHeight = options.outHeight

                Log.d("EditLocationActivity", "   Original image size: $originalWidth x $originalHeight")
                Log.d("EditLocationActivity", "   Normalized string: $storedFocusStr")

                // Parse normalized string and convert to absolute coordinates
                focusRect = com.a42r.pevplugshare.util.PhotoUtils.normalizedStringToFocusRect(
                    storedFocusStr,
                    originalWidth,
                    originalHeight
                )

                Log.d("EditLocationActivity", "   Denormalized: ${focusRect?.let { "L=${it.left} T=${it.top} R=${it.right} B=${it.bottom}" } ?: "null"}")
            } else {
                Log.e("EditLocationActivity", "❌ Image file not found: $filePath")
            }
        }
        
        Log.d("EditLocationActivity", "🖼️  THUMBNAIL LOADING COMPLETE - Focus ready: ${focusRect != null}")

        // Glide requests and the ImageView must be touched on the main thread; the preference and
        // bounds reads above ran on the caller's dispatcher.
        withContext(Dispatchers.Main) {
            // Load a downscaled bitmap without caching
            Glide.with(this@loadPhotoThumbnail)
                .asBitmap()
                .load(file)
                .override(800, 800)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(object : CustomTarget<android.graphics.Bitmap>() {
                    override fun onResourceReady(resource: android.graphics.Bitmap, transition: Transition<in android.graphics.Bitmap>?) {
                        Log.d("EditLocationActivity", "Focus rect for $filePath: ${focusRect?.let { "${it.left},${it.top},${it.right},${it.bottom}" } ?: "null"}")
                        
                        // Draw focus rectangle on bitmap if available
                        if (focusRect != null) {
                            Log.d("EditLocationActivity", "Drawing yellow rectangle for $filePath")
                            // Glide's delivered bitmap may not be mutable, so drawing goes onto an
                            // ARGB_8888 copy.
                            val mutableBitmap = resource.copy(android.graphics.Bitmap.Config.ARGB_8888, true)
                            val canvas = android.graphics.Canvas(mutableBitmap)
                            
                            val paint = android.graphics.Paint()
                            paint.color = android.graphics.Color.YELLOW
                            paint.style = android.graphics.Paint.Style.STROKE
                            paint.strokeWidth = 5f
                            
                            // Calculate scale factor from original image to displayed bitmap
                            val bounds = BitmapFactory.Options()
                            bounds.inJustDecodeBounds = true
                            BitmapFactory.decodeFile(filePath, bounds)
                            // If the bounds decode fails and yields a non-positive size, the
                            // delivered bitmap's own size is used, giving a scale of 1.
                            val sourceWidth = if (bounds.outWidth > 0) bounds.outWidth else resource.width
                            val sourceHeight = if (bounds.outHeight > 0) bounds.outHeight else resource.height
                            // Example: a 4000 x 3000 source shown at 800 x 600 gives scaleX =
                            // scaleY = 0.2, so a rect left of 1000 px lands at 200.
                            val scaleX = mutableBitmap.width.toFloat() / sourceWidth.toFloat()
                            val scaleY = mutableBitmap.height.toFloat() / sourceHeight.toFloat()
                            
                            // Scale the focus rect to match the displayed bitmap
                            val scaledRect = android.graphics.RectF(
                                focusRect.left * scaleX,
                                focusRect.top * scaleY,
                                focusRect.right * scaleX,
                                focusRect.bottom * scaleY
                            )
                            
                            Log.d("EditLocationActivity", "Scaled rect: ${scaledRect.left},${scaledRect.top},${scaledRect.right},${scaledRect.bottom} (scale: $scaleX x $scaleY)")
                            canvas.drawRect(scaledRect, paint)
                            imageView.setImageBitmap(mutableBitmap)
                        } else {
                            Log.d("EditLocationActivity", "No focus rect for $filePath, displaying plain bitmap")
                            imageView.setImageBitmap(resource)
                        }
                        // The rectangle is already drawn into the bitmap, so the separate
                        // indicator view is hidden in both branches.
                        focusIndicator.visibility = View.GONE
                    }

                    // Nothing is cleared here; the ImageView keeps whatever bitmap was last set.
                    override fun onLoadCleared(placeholder: android.graphics.drawable.Drawable?) {
                        // Not used
                    }
                })
        }
    }
