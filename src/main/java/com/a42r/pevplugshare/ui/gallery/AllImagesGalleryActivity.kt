/*
 * Shows every JPEG stored under the app's images directory in a three-column grid, grouped by the
 * location subdirectory each file sits in. Files are read on the IO dispatcher, and each
 * subdirectory name is looked up through LocationDao; images whose location no longer exists are
 * flagged as orphaned. A long press switches the adapter into selection mode, and the toolbar
 * title and menu then follow the selected count. From there the selected images can be copied to
 * the public Pictures folder, shared through a FileProvider, or deleted, and only orphaned images
 * may be deleted. Every delete ends by rescanning the disk with loadImages.
 */
package com.a42r.pevplugshare.ui.gallery

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.a42r.pevplugshare.R
import com.a42r.pevplugshare.data.db.dao.LocationDao
import com.a42r.pevplugshare.databinding.ActivityAllImagesGalleryBinding
import com.a42r.pevplugshare.util.ImageUtils
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.io.FileInputStream
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Full-screen gallery activity that displays all images saved in the app
 * Allows selection mode for bulk download, sharing and deletion
 */
@AndroidEntryPoint
class AllImagesGalleryActivity : Hilt_AllImagesGalleryActivity() {

    /**
     * Hilt injects this during super.onCreate. It is then queried both on the IO dispatcher, while
     * scanning and downloading, and for every location directory.
     */
    @Inject
    lateinit var locationDao: LocationDao

    private lateinit var binding: ActivityAllImagesGalleryBinding
    /**
     * Assigned in setupRecyclerView. The toolbar, menu and click callbacks all read it, so none of
     * them may run before onCreate has called that method.
     */
    private lateinit var adapter: AllImagesAdapter

    /**
     * Keys for the extras that openFullImageViewer puts on the intent for FullImageViewerActivity.
     */
    companion object {
        const val EXTRA_IMAGE_PATHS = "extra_image_paths"
        const val EXTRA_LOCATION_NAME = "extra_location_name"
        const val EXTRA_INITIAL_POSITION = "extra_initial_position"
        const val EXTRA_LOCATION_ID = "extra_location_id"
        const val EXTRA_IS_ORPHANED = "extra_is_orphaned"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAllImagesGalleryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The navigation listener installed here only reads adapter when clicked, so it can be
        // registered before the adapter exists. loadImages comes last because it submits the scan
        // results to that adapter.
        setupToolbar()
        setupRecyclerView()
        loadImages()
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // In selection mode the up arrow acts as cancel instead of closing the screen.
        binding.toolbar.setNavigationOnClickListener {
            if (adapter.isSelectionMode()) {
                exitSelectionMode()
            } else {
                finish()
            }
        }
    }

    /**
     * invalidateOptionsMenu rebuilds the menu on every mode change. The selection menu is inflated
     * only while selecting, and otherwise the superclass decides.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (adapter.isSelectionMode()) {
            menuInflater.inflate(R.menu.menu_selection_mode, menu)
            return true
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_select_all -> {
                adapter.selectAll()
                // After selecting everything, the count is re-read so the title shows the new
                // total.
                updateSelectionToolbar()
                true
            }
            R.id.menu_download_selected -> {
                downloadSelectedImages()
                true
            }
            R.id.menu_share_selected -> {
                shareSelectedImages()
                true
            }
            R.id.menu_delete_selected -> {
                confirmDeleteSelectedImages()
                true
            }
            R.id.menu_cancel_selection -> {
                exitSelectionMode()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun setupRecyclerView() {
        // The lambdas capture the adapter field rather than a local value. They only fire after
        // the assignment completes, so they always see the initialised adapter.
        adapter = AllImagesAdapter(
            onImageClick = { imageItem, position ->
                if (adapter.isSelectionMode()) {
                    // In selection mode, toggle selection
                    adapter.toggleSelection(position)
                    // If this toggle removed the last selection, updateSelectionToolbar leaves
                    // selection mode.
                    updateSelectionToolbar()
                } else {
                    // Not in selection mode, open full screen viewer
                    openFullImageViewer(imageItem, position)
                }
            },
            onImageLongClick = { position ->
                // Enter selection mode on long press
                if (!adapter.isSelectionMode()) {
                    // The guard stops a long press from restarting selection mode while it is
                    // already active.
                    enterSelectionMode(position)
                }
            },
            onDeleteClick = { imageItem, position ->
                confirmDeleteSingleImage(imageItem, position)
            }
        )

        binding.imagesRecyclerView.apply {
            layoutManager = GridLayoutManager(this@AllImagesGalleryActivity, 3)
            adapter = this@AllImagesGalleryActivity.adapter
        }
    }

    private fun enterSelectionMode(initialPosition: Int) {
        // After the adapter changes state, the title is set from the selected count and the menu
        // is rebuilt to show the selection actions.
        adapter.enterSelectionMode(initialPosition)
        updateSelectionToolbar()
        invalidateOptionsMenu()
    }

    private fun exitSelectionMode() {
        adapter.exitSelectionMode()
        // Restores the default title that updateSelectionToolbar replaced with the count.
        supportActionBar?.title = "All Images"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        invalidateOptionsMenu()
    }

    private fun updateSelectionToolbar() {
        val count = adapter.getSelectedCount()
        // A count of zero, for example after deselecting the only chosen image, ends selection
        // mode rather than showing "0 selected".
        if (count == 0) {
            exitSelectionMode()
        } else {
            supportActionBar?.title = "$count selected"
            invalidateOptionsMenu()
        }
    }

    private fun loadImages() {
        // The grid and the empty text stay hidden until the background scan returns. The code
        // after withContext resumes on the main thread, where touching views is allowed.
        binding.loadingProgressBar.visibility = android.view.View.VISIBLE
        binding.imagesRecyclerView.visibility = android.view.View.GONE
        binding.emptyStateText.visibility = android.view.View.GONE

        lifecycleScope.launch {
            val imageItems = withContext(Dispatchers.IO) {
                collectAllImages()
            }

            binding.loadingProgressBar.visibility = android.view.View.GONE

            if (imageItems.isEmpty()) {
                binding.emptyStateText.visibility = android.view.View.VISIBLE
                binding.imageCountText.text = "No images found"
            } else {
                binding.imagesRecyclerView.visibility = android.view.View.VISIBLE
                adapter.submitList(imageItems)

                // Update image count
                val totalSize = imageItems.sumOf { File(it.imagePath).length() }
                // Byte total converted to megabytes. For example, 524288 bytes gives 0.5, which
                // falls below 1.0 and prints "512.00 KB", while 3145728 bytes prints "3.00 MB".
                val sizeInMB = totalSize / (1024.0 * 1024.0)
                val sizeText = if (sizeInMB < 1.0) {
                    String.format("%.2f KB", totalSize / 1024.0)
                } else {
                    String.format("%.2f MB", sizeInMB)
                }
                binding.imageCountText.text = "${imageItems.size} images • $sizeText"
            }
        }
    }

    private fun downloadSelectedImages() {
        val selectedImages = adapter.getSelectedItems()
        if (selectedImages.isEmpty()) {
            Toast.makeText(this, "No images selected", Toast.LENGTH_SHORT).show()
            return
        }

        lifecycleScope.launch {
            // These counters are only changed inside the sequential forEach on the IO dispatcher
            // and read after withContext returns, so nothing updates them concurrently.
            var savedCount = 0
            var failedCount = 0

            withContext(Dispatchers.IO) {
                selectedImages.forEach { item ->
                    try {
                        val file = File(item.imagePath)
                        // Orphaned items skip the lookup, so they are copied without GPS data.
                        val location = if (!item.isOrphaned) {
                            locationDao.getLocationById(item.locationId)
                        } else {
                            null
                        }
                        // Any exception, whether from the lookup, the GPS write or the copy,
                        // counts this image as failed and moves on to the next one.
                        downloadImageToGallery(file, location?.latitude, location?.longitude)
                        savedCount++
                    } catch (e: Exception) {
                        e.printStackTrace()
                        failedCount++
                    }
                }
            }

            val message = when {
                // For example, 1 saved gives "Downloaded 1 image", and 3 saved with 1 failed gives
                // "Downloaded 3, failed 1".
                failedCount == 0 -> "Downloaded $savedCount image${if (savedCount != 1) "s" else ""}"
                savedCount == 0 -> "Failed to download images"
                else -> "Downloaded $savedCount, failed $failedCount"
            }
            Toast.makeText(this@AllImagesGalleryActivity, message, Toast.LENGTH_SHORT).show()
            exitSelectionMode()
        }
    }

    private fun shareSelectedImages() {
        val selectedImages = adapter.getSelectedItems()
        if (selectedImages.isEmpty()) {
            Toast.makeText(this, "No images selected", Toast.LENGTH_SHORT).show()
            return
        }

        try {
            // Files no longer on disk are silently dropped. getUriForFile throws if the authority
            // or path is not configured for the FileProvider, and the catch below reports that as
            // a share failure.
            val imageUris = selectedImages.mapNotNull { item ->
                val file = File(item.imagePath)
                if (file.exists()) {
                    FileProvider.getUriForFile(
                        this,
                        "$packageName.fileprovider",
                        file
                    )
                } else {
                    null
                }
            }

            if (imageUris.isEmpty()) {
                Toast.makeText(this, "No valid images to share", Toast.LENGTH_SHORT).show()
                return
            }

            val shareIntent = Intent().apply {
                // A single image uses ACTION_SEND with one stream, while several use
                // ACTION_SEND_MULTIPLE with an ArrayList of URIs.
                if (imageUris.size == 1) {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_STREAM, imageUris[0])
                } else {
                    action = Intent.ACTION_SEND_MULTIPLE
                    putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(imageUris))
                }
                type = "image/jpeg"
                // Without this grant the receiving app could not open the content URIs.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }

            startActivity(Intent.createChooser(shareIntent, "Share images"))
            exitSelectionMode()
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, "Failed to share images", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The GPS step runs on the source file before any copy is made, so the copy is taken after it.
     * Any exception propagates to downloadSelectedImages, which counts the image as failed.
     */
    private fun downloadImageToGallery(imageFile: File, latitude: Double? = null, longitude: Double? = null) {
        // Add GPS data if location is available
        if (latitude != null && longitude != null) {
            ImageUtils.addGpsDataToImage(imageFile, latitude, longitude)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10+ (Scoped Storage)
            val contentValues = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, imageFile.name)
                put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/PEVPlugShare")
                // IS_PENDING set to 1 keeps the new entry hidden from other apps until the copy
                // finishes and the flag is cleared below.
                put(MediaStore.Images.Media.IS_PENDING, 1)
            }

            val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                ?: throw java.io.IOException("Could not create media entry")
            // A null insert result throws, so the caller counts the item as failed.
            uri.let {
                try {
                    contentResolver.openOutputStream(it)?.use { outputStream ->
                        FileInputStream(imageFile).use { inputStream ->
                            inputStream.copyTo(outputStream)
                        }
                    } ?: throw java.io.IOException("Could not open output stream")
                } catch (e: Exception) {
                    // The half-written media entry is removed before rethrowing, so a failed copy
                    // leaves no empty image in the gallery.
                    contentResolver.delete(it, null, null)
                    throw e
                }
                // The values are cleared so the update changes only IS_PENDING and does not resend
                // the name, type and path.
                contentValues.clear()
                contentValues.put(MediaStore.Images.Media.IS_PENDING, 0)
                contentResolver.update(it, contentValues, null, null)
            }
        } else {
            // Android 9 and below (Legacy Storage)
            val picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            val appDir = File(picturesDir, "PEVPlugShare")
            if (!appDir.exists()) {
                appDir.mkdirs()
            }
            val destFile = File(appDir, imageFile.name)
            // overwrite is true, so downloading an image with the same file name again replaces
            // the earlier copy.
            imageFile.copyTo(destFile, overwrite = true)

            // Notify media scanner
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).apply {
                data = Uri.fromFile(destFile)
            }
            // The broadcast asks the media scanner to index the copied file so it shows up in
            // gallery apps.
            sendBroadcast(intent)
        }
    }

    /**
     * Collect all images from the app's media directory
     */
    private suspend fun collectAllImages(): List<GalleryImageItem> {
        val imageItems = mutableListOf<GalleryImageItem>()
        val imagesDir = ImageUtils.getAppImagesDirectory(this)

        // A missing images directory yields an empty list, which loadImages shows as the empty
        // state.
        if (!imagesDir.exists() || !imagesDir.isDirectory) {
            return imageItems
        }

        // Get all location directories
        val locationDirs = imagesDir.listFiles() ?: return imageItems

        for (locationDir in locationDirs) {
            if (!locationDir.isDirectory) continue

            val locationId = locationDir.name
            // The subdirectory name is treated as the location id. A null lookup marks every image
            // in that directory as orphaned and gives it the placeholder name.
            val location = locationDao.getLocationById(locationId)
            val isOrphaned = location == null
            val locationName = location?.name ?: "Unknown Location (Deleted)"

            // Only files with the exact extension "jpg" are kept, sorted by file name. If the
            // directory cannot be listed it is skipped.
            val imageFiles = locationDir.listFiles()
                ?.filter { it.extension == "jpg" }
                ?.sortedBy { it.name }
                ?: continue

            for (imageFile in imageFiles) {
                imageItems.add(
                    GalleryImageItem(
                        imagePath = imageFile.absolutePath,
                        locationId = locationId,
                        locationName = locationName,
                        isOrphaned = isOrphaned
                    )
                )
            }
        }

        // Sort all images by location name
        return imageItems.sortedBy { it.locationName }
    }

    /**
     * Open full screen image viewer
     */
    private fun openFullImageViewer(imageItem: GalleryImageItem, position: Int) {
        // Get all images from the same location as a simple list
        val allImages = adapter.getCurrentList()
        // The viewer receives only this location's paths, so the grid position is not used. For
        // example, in a grid of A1, A2, B1, tapping B1 at position 2 gives index 0.
        val sameLocationImages = allImages.filter { it.locationId == imageItem.locationId }
        val indexInLocation = sameLocationImages.indexOf(imageItem)

        val intent = Intent(this, FullImageViewerActivity::class.java).apply {
            putExtra(EXTRA_IMAGE_PATHS, sameLocationImages.map { it.imagePath }.toTypedArray())
            putExtra(EXTRA_LOCATION_NAME, imageItem.locationName)
            putExtra(EXTRA_INITIAL_POSITION, indexInLocation)
            putExtra(EXTRA_LOCATION_ID, imageItem.locationId)
            putExtra(EXTRA_IS_ORPHANED, imageItem.isOrphaned)
        }
        startActivity(intent)
    }

    private fun confirmDeleteSingleImage(imageItem: GalleryImageItem, position: Int) {
        // Only allow deletion of orphaned images
        if (!imageItem.isOrphaned) {
            Toast.makeText(this, "Cannot delete images linked to a location", Toast.LENGTH_SHORT).show()
            return
        }

        AlertDialog.Builder(this)
            .setTitle("Delete Image")
            .setMessage("Are you sure you want to delete this image? This action cannot be undone.")
            .setPositiveButton("Delete") { _, _ ->
                deleteSingleImage(imageItem)
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * The delete runs on the IO dispatcher. File.delete returning false and a thrown exception are
     * both reported as a failure.
     */
    private fun deleteSingleImage(imageItem: GalleryImageItem) {
        lifecycleScope.launch {
            val success = withContext(Dispatchers.IO) {
                try {
                    val file = File(imageItem.imagePath)
                    file.delete()
                } catch (e: Exception) {
                    e.printStackTrace()
                    false
                }
            }

            if (success) {
                Toast.makeText(this@AllImagesGalleryActivity, "Image deleted", Toast.LENGTH_SHORT).show()
                // Reload the images
                loadImages()
            } else {
                Toast.makeText(this@AllImagesGalleryActivity, "Failed to delete image", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun confirmDeleteSelectedImages() {
        val selectedItems = adapter.getSelectedItems()
        if (selectedItems.isEmpty()) {
            Toast.makeText(this, "No images selected", Toast.LENGTH_SHORT).show()
            return
        }

        // Filter to only orphaned images
        val orphanedItems = selectedItems.filter { it.isOrphaned }
        // For example, 3 selected images with 2 orphaned give a linkedCount of 1. The dialog then
        // explains that only the 2 orphaned ones will be deleted.
        val linkedCount = selectedItems.size - orphanedItems.size

        if (orphanedItems.isEmpty()) {
            Toast.makeText(this, "Cannot delete images linked to locations", Toast.LENGTH_SHORT).show()
            return
        }

        val message = if (linkedCount > 0) {
            "You have selected ${orphanedItems.size} orphaned image${if (orphanedItems.size != 1) "s" else ""} and $linkedCount linked image${if (linkedCount != 1) "s" else ""}.\n\nOnly the orphaned images will be deleted. This action cannot be undone."
        } else {
            "Are you sure you want to delete ${orphanedItems.size} image${if (orphanedItems.size != 1) "s" else ""}? This action cannot be undone."
        }

        // Only orphanedItems reaches deleteSelectedImages, so linked images stay untouched even
        // when selected.
        AlertDialog.Builder(this)
            .setTitle("Delete Images")
            .setMessage(message)
            .setPositiveButton("Delete") { _, _ ->
                deleteSelectedImages(orphanedItems)
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun deleteSelectedImages(orphanedImages: List<GalleryImageItem>) {
        lifecycleScope.launch {
            var deletedCount = 0
            var failedCount = 0

            withContext(Dispatchers.IO) {
                orphanedImages.forEach { item ->
                    try {
                        val file = File(item.imagePath)
                        // A false return, such as for a file already gone, counts as failed
                        // without throwing.
                        if (file.delete()) {
                            deletedCount++
                        } else {
                            failedCount++
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        failedCount++
                    }
                }
            }

            val message = when {
                failedCount == 0 -> "Deleted $deletedCount image${if (deletedCount != 1) "s" else ""}"
                deletedCount == 0 -> "Failed to delete images"
                else -> "Deleted $deletedCount, failed $failedCount"
            }
            Toast.makeText(this@AllImagesGalleryActivity, message, Toast.LENGTH_SHORT).show()

            // Exit selection mode and reload
            exitSelectionMode()
            // Selection mode is cleared first, then the directory is rescanned so deleted files
            // disappear from the grid.
            loadImages()
        }
    }
}
