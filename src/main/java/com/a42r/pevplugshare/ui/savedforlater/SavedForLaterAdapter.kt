/*
 * Displays saved-for-later items as a list of rows. Each row shows the item's location name,
 * coordinates and creation text, a horizontal strip of its photo thumbnails, and continue and
 * delete buttons. The two callbacks passed to the constructor are handed to every view holder when
 * it is created, and each button click passes the row's currently bound item to one of them.
 * Updates go through ListAdapter, which uses the diff callback below to match rows by id and
 * decide which rows to rebind.
 */
package com.a42r.pevplugshare.ui.savedforlater

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.a42r.pevplugshare.databinding.ItemSavedForLaterBinding

class SavedForLaterAdapter(
    private val onContinueClick: (SavedForLaterItem) -> Unit,
    private val onDeleteClick: (SavedForLaterItem) -> Unit
) : ListAdapter<SavedForLaterItem, SavedForLaterAdapter.ViewHolder>(SavedForLaterDiffCallback()) {
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemSavedForLaterBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        // Callbacks are fixed per holder at creation; only the item changes on each bind.
        return ViewHolder(binding, onContinueClick, onDeleteClick)
    }
    
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }
    
    class ViewHolder(
        private val binding: ItemSavedForLaterBinding,
        private val onContinueClick: (SavedForLaterItem) -> Unit,
        private val onDeleteClick: (SavedForLaterItem) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        
        fun bind(item: SavedForLaterItem) {
            binding.locationInfoText.text = item.locationDisplayName
            binding.coordinatesText.text = item.coordinatesText
            binding.createdAtText.text = item.createdAtText
            
            // Setup thumbnail RecyclerView
            val thumbnailAdapter = ThumbnailAdapter(item.photoPaths)
            // A fresh ThumbnailAdapter and layout manager are set on every bind, so a recycled row
            // never keeps the previous item's photos.
            binding.thumbnailRecyclerView.apply {
                layoutManager = LinearLayoutManager(
                    binding.root.context,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
                adapter = thumbnailAdapter
            }
            
            // Setup click listeners
            binding.continueButton.setOnClickListener {
                // Each bind replaces the listener, so a click reports the item currently shown,
                // not one the holder showed before it was recycled.
                onContinueClick(item)
            }
            
            binding.deleteButton.setOnClickListener {
                onDeleteClick(item)
            }
        }
    }
    
    private class SavedForLaterDiffCallback : DiffUtil.ItemCallback<SavedForLaterItem>() {
        override fun areItemsTheSame(oldItem: SavedForLaterItem, newItem: SavedForLaterItem): Boolean {
            // Rows are matched by id alone, so an item whose fields change but whose id stays the
            // same is rebound in place rather than removed and inserted.
            return oldItem.id == newItem.id
        }
        
        override fun areContentsTheSame(oldItem: SavedForLaterItem, newItem: SavedForLaterItem): Boolean {
            // Data class equality compares every field, including the photo path list and the
            // metadata map, so any change to either triggers a rebind.
            return oldItem == newItem
        }
    }
}
