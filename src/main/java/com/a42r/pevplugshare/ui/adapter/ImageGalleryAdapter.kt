/*
 * Displays a fixed list of image file paths in a RecyclerView, with one full-size image per item.
 * onCreateViewHolder inflates the item layout, and onBindViewHolder passes the path at that
 * position to the holder. The holder then has Glide load that file into its image view.
 */
package com.a42r.pevplugshare.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.a42r.pevplugshare.databinding.ItemFullscreenImageBinding
import com.bumptech.glide.Glide
import java.io.File

class ImageGalleryAdapter(
    private val imagePaths: List<String>
) : RecyclerView.Adapter<ImageGalleryAdapter.ImageViewHolder>() {

    class ImageViewHolder(
        val binding: ItemFullscreenImageBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(imagePath: String) {
            Glide.with(binding.root.context)
                .load(File(imagePath))
                .into(binding.fullscreenImage)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val binding = ItemFullscreenImageBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ImageViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        holder.bind(imagePaths[position])
    }

    /**
     * Positions run from 0 to size minus one, so an empty list shows no items.
     */
    override fun getItemCount(): Int = imagePaths.size
}
