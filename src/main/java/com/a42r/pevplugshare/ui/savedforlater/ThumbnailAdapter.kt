/*
 * Shows a fixed list of photo file paths as thumbnails, one per position, loaded from disk with
 * Glide and center-cropped. The list is taken at construction and never changed, so the item count
 * is its size and each position binds the path at the same index. A path whose file does not exist
 * gives an empty thumbnail.
 */
package com.a42r.pevplugshare.ui.savedforlater

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.a42r.pevplugshare.R
import com.bumptech.glide.Glide
import java.io.File

class ThumbnailAdapter(private val photoPaths: List<String>) : 
    RecyclerView.Adapter<ThumbnailAdapter.ThumbnailViewHolder>() {
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbnailViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_thumbnail, parent, false)
        return ThumbnailViewHolder(view)
    }
    
    override fun onBindViewHolder(holder: ThumbnailViewHolder, position: Int) {
        holder.bind(photoPaths[position])
    }
    
    override fun getItemCount() = photoPaths.size
    
    class ThumbnailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imageView: ImageView = itemView.findViewById(R.id.thumbnailImage)
        
        fun bind(photoPath: String) {
            val photoFile = File(photoPath)
            if (photoFile.exists()) {
                Glide.with(itemView.context)
                    .load(photoFile)
                    .centerCrop()
                    .into(imageView)
            } else {
                // Clearing cancels any Glide load still pending for this recycled view, and the
                // null drawable removes an image left from an earlier path, so a missing file
                // shows blank instead of another photo.
                Glide.with(itemView.context).clear(imageView)
                imageView.setImageDrawable(null)
            }
        }
    }
}
