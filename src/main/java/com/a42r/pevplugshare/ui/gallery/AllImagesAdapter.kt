/*
 * Shows gallery thumbnails in a RecyclerView and adds a multi-select mode on top of the list.
 * Selection is stored as a set of adapter positions, not items. Each bind reads that set to draw
 * the overlay, checkbox and card stroke, and getSelectedItems maps positions back to entries of
 * the current list. Clicks only report the item and current position to the caller, which decides
 * when to call enterSelectionMode, toggleSelection or exitSelectionMode.
 */
package com.a42r.pevplugshare.ui.gallery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.a42r.pevplugshare.R
import com.a42r.pevplugshare.databinding.ItemGalleryThumbnailBinding
import com.bumptech.glide.Glide
import java.io.File

class AllImagesAdapter(
    private val onImageClick: (GalleryImageItem, Int) -> Unit,
    private val onImageLongClick: (Int) -> Unit,
    private val onDeleteClick: (GalleryImageItem, Int) -> Unit
) : ListAdapter<GalleryImageItem, AllImagesAdapter.ImageViewHolder>(ImageDiffCallback()) {

    /**
     * Keyed by position rather than by item, so entries refer to index slots, not to particular
     * images.
     */
    private val selectedItems = mutableSetOf<Int>()
    private var isSelectionMode = false

    fun isSelectionMode(): Boolean = isSelectionMode

    fun toggleSelection(position: Int) {
        if (selectedItems.contains(position)) {
            selectedItems.remove(position)
        } else {
            selectedItems.add(position)
        }
        // Only the toggled row is rebound, since no other row's appearance depends on this
        // position.
        notifyItemChanged(position)
    }

    fun enterSelectionMode(initialPosition: Int) {
        isSelectionMode = true
        selectedItems.add(initialPosition)
        // A full refresh is needed because every row must show its checkbox and hide its delete
        // button when the mode flips.
        notifyDataSetChanged()
    }

    fun exitSelectionMode() {
        isSelectionMode = false
        selectedItems.clear()
        notifyDataSetChanged()
    }

    fun getSelectedItems(): List<GalleryImageItem> {
        // Positions at or past the list size are dropped. For example, with selection {1, 5} and 3
        // items, only the item at 1 is returned. Order follows insertion into the set.
        return selectedItems.mapNotNull { if (it < currentList.size) getItem(it) else null }
    }

    fun getSelectedCount(): Int = selectedItems.size

    fun selectAll() {
        selectedItems.clear()
        // For 4 items this adds 0, 1, 2 and 3. It does not set isSelectionMode.
        selectedItems.addAll(0 until currentList.size)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val binding = ItemGalleryThumbnailBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ImageViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, position)
    }

    inner class ImageViewHolder(
        private val binding: ItemGalleryThumbnailBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: GalleryImageItem, position: Int) {
            binding.locationNameText.text = item.locationName

            // Load image with Glide
            Glide.with(binding.root.context)
                .load(File(item.imagePath))
                .centerCrop()
                .into(binding.thumbnailImage)

            // Uses the position passed at bind time, which matches the keys stored in
            // selectedItems.
            val isSelected = selectedItems.contains(position)

            if (isSelectionMode()) {
                binding.selectionOverlay.visibility = if (isSelected) View.VISIBLE else View.GONE
                binding.selectionCheckbox.visibility = View.VISIBLE
                binding.selectionCheckbox.isChecked = isSelected
                binding.deleteButton.visibility = View.GONE
            } else {
                binding.selectionOverlay.visibility = View.GONE
                binding.selectionCheckbox.visibility = View.GONE
                // Show delete button only for orphaned images
                binding.deleteButton.visibility = if (item.isOrphaned) View.VISIBLE else View.GONE
            }

            // Update card stroke for selection
            if (isSelected) {
                binding.root.strokeWidth = 4
                binding.root.setStrokeColor(binding.root.context.getColor(R.color.md_theme_primary))
            } else {
                // Resetting to 0 is required because recycled holders keep the stroke from their
                // previous bind.
                binding.root.strokeWidth = 0
            }

            // Click handlers
            binding.root.setOnClickListener {
                // The position is read at click time rather than captured at bind time, so it
                // reflects later moves. NO_POSITION, for example during removal, makes the click a
                // no-op.
                val currentPosition = bindingAdapterPosition
                if (currentPosition != RecyclerView.NO_POSITION) onImageClick(item, currentPosition)
            }

            binding.root.setOnLongClickListener {
                val currentPosition = bindingAdapterPosition
                if (currentPosition != RecyclerView.NO_POSITION) onImageLongClick(currentPosition)
                // Returning true consumes the long press, so no ordinary click follows it.
                true
            }

            binding.deleteButton.setOnClickListener {
                val currentPosition = bindingAdapterPosition
                if (currentPosition != RecyclerView.NO_POSITION) onDeleteClick(item, currentPosition)
            }
        }
    }

    class ImageDiffCallback : DiffUtil.ItemCallback<GalleryImageItem>() {
        override fun areItemsTheSame(oldItem: GalleryImageItem, newItem: GalleryImageItem): Boolean {
            // The file path is the row identity, so two entries with the same path count as the
            // same row.
            return oldItem.imagePath == newItem.imagePath
        }

        override fun areContentsTheSame(oldItem: GalleryImageItem, newItem: GalleryImageItem): Boolean {
            // Data-class equality compares all four fields, so a changed name or orphan flag
            // rebinds the row.
            return oldItem == newItem
        }
    }
}
