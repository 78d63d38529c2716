/*
 * Lets the user review, edit, add and remove up to five photos, then returns the final list of
 * paths and their focus rectangles to the caller. The shared `photoPaths` list is the single
 * source of truth: the adapter renders it by reference, so every change to it here is followed by
 * a matching adapter notification and `updateUI`. Clicking a tile records its index in
 * `selectedPhotoIndex`, opens the image editor, and the editor result reads that index to replace
 * the path and update the database row. Photos are looked up in the repository by file path, so a
 * row follows its file through edits. Database work runs on IO, and list and view changes are
 * switched back to Main.
 */
package com.a42r.pevplugshare.ui.quicklocation

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.a42r.pevplugshare.data.db.entity.PhotoEntity
import com.a42r.pevplugshare.databinding.ActivityPhotoGalleryEditorBinding
import com.a42r.pevplugshare.domain.repository.PhotoRepository
import com.a42r.pevplugshare.ui.edit.ImageEditorActivity
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@AndroidEntryPoint
class PhotoGalleryEditorActivity : Hilt_PhotoGalleryEditorActivity() {
    /**
     * Inflated in onCreate before setupUI runs; reading it earlier throws because it is lateinit.
     */
    private lateinit var binding: ActivityPhotoGalleryEditorBinding
    
    @Inject
    lateinit var photoRepository: PhotoRepository
    
    /**
     * Created in setupUI around the same `photoPaths` instance, so it sees mutations only after a
     * notify call.
     */
    internal lateinit var adapter: PhotoGalleryAdapter
    /**
     * Non-null only between a tile click and the editor result; the result callback reads and then
     * clears it.
     */
    internal var selectedPhotoIndex: Int? = null
    /**
     * Order matches adapter positions; onCreate, the picker and "save as new" each keep its size
     * at or below MAX_IMAGE_COUNT.
     */
    internal val photoPaths = mutableListOf<String>()
    
    private val job = Job()
    /**
     * Bound to `job`, which onDestroy cancels, so pending repository work and UI updates stop once
     * the activity is destroyed; work that needs IO switches dispatcher explicitly.
     */
    private val scope = CoroutineScope(Dispatchers.Main + job)
    
    internal val MAX_IMAGE_COUNT = 5
    
    /**
     * Registered as a property initializer so registration happens before the activity starts. The
     * result carries the output path, a serialized focus rect and whether to save as a new photo.
     */
    private val imageEditorLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            val editedPath = result.data?.getStringExtra("output_path")
            val focusRectSerialized = result.data?.getStringExtra("focus_rect")
            // A null result intent makes the safe call yield null, so the elvis falls back to
            // false.
            val isSaveNew = result.data?.getBooleanExtra("is_save_new", false) ?: false
            
            Log.d("PhotoGalleryEditorActivity", "Image editor result received:")
            Log.d("PhotoGalleryEditorActivity", "  editedPath: $editedPath")
            Log.d("PhotoGalleryEditorActivity", "  focusRectSerialized: $focusRectSerialized")
            Log.d("PhotoGalleryEditorActivity", "  isSaveNew: $isSaveNew")
            
            // Without an output path nothing is persisted, but the selected index is still cleared
            // below.
            if (editedPath != null) {
                // Capture the index before it is reset below
                val editIndex = selectedPhotoIndex
                scope.launch(Dispatchers.IO) {
                    if (isSaveNew) {
                        // Add as a new photo
                        if (photoPaths.size >= MAX_IMAGE_COUNT) {
                            withContext(Dispatchers.Main) {
                                Toast.makeText(this@PhotoGalleryEditorActivity, "Maximum of $MAX_IMAGE_COUNT photos allowed", Toast.LENGTH_SHORT).show()
                            }
                            return@launch
                        }
                        
                        // Create a new database entry for the edited photo
                        val photoId = UUID.randomUUID().toString()
                        val timestamp = System.currentTimeMillis()
                        val photoEntity = PhotoEntity(
                            id = photoId,
                            locationId = "temp_location_id", // Temporary location ID
                            filePath = editedPath,
                            timestamp = timestamp,
                            focusRectString = focusRectSerialized
                        )
                        
                        // Save to database
                        photoRepository.insertPhoto(photoEntity)
                        Log.d("PhotoGalleryEditorActivity", "New photo inserted: $editedPath with focusRectString: $focusRectSerialized")
                        
                        // Verify we can retrieve the photo
                        val savedPhoto = photoRepository.getPhotoByFilePath(editedPath)
                        Log.d("PhotoGalleryEditorActivity", "Verified new photo in database - focusRectString: ${savedPhoto?.focusRectString}")
                        
                        // Update UI on main thread
                        withContext(Dispatchers.Main) {
                            // Appended at the end, so the inserted position is the new size minus
                            // one, e.g. 4 photos becomes position 4.
                            photoPaths.add(editedPath)
                            adapter.notifyItemInserted(photoPaths.size - 1)
                            updateUI()
                            Toast.makeText(this@PhotoGalleryEditorActivity, "New photo added", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        // Update existing photo
                        editIndex?.let { index ->
                            if (index >= 0 && index < photoPaths.size) {
                                val oldPath = photoPaths[index]
                                // The entity is looked up by its old file path. A just-picked
                                // photo has no row yet: it gets one, as "save as new" does.
                                val currentPhotoEntity = photoRepository.getPhotoByFilePath(oldPath)
                                    ?: PhotoEntity(
                                        id = UUID.randomUUID().toString(),
                                        locationId = "temp_location_id", // Temporary location ID
                                        filePath = oldPath,
                                        timestamp = System.currentTimeMillis()
                                    ).also { photoRepository.insertPhoto(it) }

                                // Delete the old file if the path has changed
                                if (oldPath != editedPath) {
                                    File(oldPath).delete()
                                }

                                // The copy keeps id, location and timestamp, and changes only path
                                // and focus rect, so later lookups by the new path find the same
                                // row.
                                val updatedPhotoEntity = currentPhotoEntity.copy(
                                    filePath = editedPath,
                                    focusRectString = focusRectSerialized // Update the focus rect
                                )

                                Log.d("PhotoGalleryEditorActivity", "Updating photo: oldPath=$oldPath, newPath=$editedPath, focusRectString=$focusRectSerialized")
                                photoRepository.updatePhoto(updatedPhotoEntity)
                                
                                Log.d("PhotoGalleryEditorActivity", "Photo update persisted to database with focusRectString: $focusRectSerialized")
                                
                                // Verify the update was successful by querying the database again
                                val verifiedPhoto = photoRepository.getPhotoByFilePath(editedPath)
                                Log.d("PhotoGalleryEditorActivity", "Verified in database - focusRectString: ${verifiedPhoto?.focusRectString}")

                                withContext(Dispatchers.Main) {
                                    // Replacing in place keeps the tile at its position, so a
                                    // single change notification is enough.
                                    photoPaths[index] = editedPath
                                    adapter.notifyItemChanged(index)
                                    updateUI()
                                    Toast.makeText(this@PhotoGalleryEditorActivity, "Photo updated", Toast.LENGTH_SHORT).show()
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reset the selectedPhotoIndex regardless of save type
        selectedPhotoIndex = null
    }
    
    // Multiple image picker launcher
    private val selectMultipleImagesLauncher = registerForActivityResult(
        ActivityResultContracts.GetMultipleContents()
    ) { uris ->
        if (uris != null) {
            // Collected separately so the list is mutated once and the adapter gets one range
            // insertion.
            val newPhotoPaths = mutableListOf<String>()
            
            // Process each selected image
            for (uri in uris) {
                // No copy is made once the cap is reached, so no cache file is written for images
                // that would be rejected.
                val imagePath = if (photoPaths.size + newPhotoPaths.size < MAX_IMAGE_COUNT) copyToLocalFile(uri) else null
                // Accepts images until the cap is reached, then shows a toast and stops. With 3
                // existing photos and 4 picked, only the first 2 are added. URIs that cannot be
                // read are skipped silently while still under the cap.
                if (imagePath != null && photoPaths.size + newPhotoPaths.size < MAX_IMAGE_COUNT) {
                    newPhotoPaths.add(imagePath)
                } else if (photoPaths.size + newPhotoPaths.size >= MAX_IMAGE_COUNT) {
                    Toast.makeText(this, "Maximum of $MAX_IMAGE_COUNT photos allowed", Toast.LENGTH_SHORT).show()
                    break
                }
            }
            
            // Add the new photos to the list
            if (newPhotoPaths.isNotEmpty()) {
                // Start of the inserted range: with 3 existing and 2 added, this notifies
                // positions 3 and 4.
                val previousSize = photoPaths.size
                photoPaths.addAll(newPhotoPaths)
                adapter.notifyItemRangeInserted(previousSize, newPhotoPaths.size)
                updateUI()
                Toast.makeText(this, "${newPhotoPaths.size} new photos added", Toast.LENGTH_SHORT).show()
            }
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPhotoGalleryEditorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        // Get existing images from intent
        val paths = intent.getStringArrayListExtra("photo_paths") ?: emptyList()
        // Missing files are filtered out before the cap, so of 7 paths with one missing, the first
        // 5 existing ones are kept.
        photoPaths.addAll(paths.filter { File(it).exists() }.take(MAX_IMAGE_COUNT))
        
        // Set up UI on the main thread
        scope.launch(Dispatchers.Main.immediate) {
            withContext(Dispatchers.Main.immediate) {
                setupUI()
                updateUI()
                adapter.notifyDataSetChanged()
            }
        }
    }
    
    internal fun setupUI() {
        // Initialize adapter
        adapter = PhotoGalleryAdapter(
            photoPaths = photoPaths,
            onPhotoClick = { photoPath ->
                val index = photoPaths.indexOf(photoPath)
                if (index != -1) {
                    selectedPhotoIndex = index
                    launchPhotoEditor(photoPath)
                }
            },
            onRemoveClick = { index ->
                showRemoveConfirmationDialog(index)
            },
            photoRepository = photoRepository
        )
        
        // Configure RecyclerView
        binding.photoGalleryRecycler.apply {
            // Three-column grid.
            layoutManager = GridLayoutManager(this@PhotoGalleryEditorActivity, 3)
            // Qualified so the right-hand side is the activity's adapter, not the RecyclerView's
            // own adapter property inside apply.
            adapter = this@PhotoGalleryEditorActivity.adapter
        }
        
        // Notify the adapter that data has changed
        adapter.notifyDataSetChanged()
        
        // Button listeners
        binding.nextButton.setOnClickListener {
            proceedWithEditedPhotos()
        }
        
        binding.backButton.setOnClickListener {
            finish()
        }
        
        // Add more images button
        binding.addMoreImagesButton.setOnClickListener {
            // Opens the system picker filtered to any image MIME type; results arrive in
            // selectMultipleImagesLauncher.
            selectMultipleImagesLauncher.launch("image/*")
        }
    }
    
    /**
     * Copies the picked content into cacheDir under a random name and returns the absolute path.
     * It returns null when the resolver gives no stream or any exception is thrown.
     */
    private fun copyToLocalFile(uri: Uri): String? = try {
        val file = File(cacheDir, "picked_${UUID.randomUUID()}.jpg")
        val copied = contentResolver.openInputStream(uri)?.use { input ->
            file.outputStream().use { output -> input.copyTo(output) }
        }
        // `copied` is null only when openInputStream returned null; otherwise it is the byte count
        // from copyTo.
        if (copied != null) file.absolutePath else null
    } catch (e: Exception) {
        Log.e("PhotoGalleryEditorActivity", "Failed to copy picked image", e)
        null
    }

    /**
     * Reads only the list size, so it must run on Main after each list change.
     */
    internal fun updateUI() {
        // Update title
        binding.titleText.text = "Edit ${photoPaths.size} Photos"
        
        // Update image count indicator
        binding.imageCountTextView.text = "${photoPaths.size}/$MAX_IMAGE_COUNT Images Selected"
        
        // Disable add button if max images reached
        binding.addMoreImagesButton.isEnabled = photoPaths.size < MAX_IMAGE_COUNT
    }
    
    /**
     * Input and output path are the same and focus-only mode is requested; the result is handled
     * by imageEditorLauncher using selectedPhotoIndex.
     */
    private fun launchPhotoEditor(photoPath: String) {
        val intent = Intent(this, ImageEditorActivity::class.java)
        intent.putExtra("image_path", photoPath)
        intent.putExtra("output_path", photoPath)
        intent.putExtra("is_focus_only", true)
        imageEditorLauncher.launch(intent)
    }
    
    /**
     * Collects the current photo paths and their corresponding focus rectangles
     * from the database and returns them in the intent.
     */
    private fun proceedWithEditedPhotos() {
        // Photos with no database row or no focus rect get no bundle entry, so the caller receives
        // every path but only some focus keys.
        scope.launch(Dispatchers.IO) {
            val focusAreasBundle = Bundle()
            
            // Iterate through all the current photoPaths
            photoPaths.forEach { photoPath ->
                val photoEntity = photoRepository.getPhotoByFilePath(photoPath)
                photoEntity?.focusRectString?.let { focusRectString ->
                    focusAreasBundle.putString(photoPath, focusRectString)
                }
            }
            
            withContext(Dispatchers.Main) {
                // Return the edited photos to the caller
                val resultIntent = Intent().apply {
                    // Send the current list of photo paths (edited paths)
                    putStringArrayListExtra("edited_photo_paths", ArrayList(photoPaths))
                    // Send the bundle of photo paths to focus area strings
                    putExtra("focus_areas", focusAreasBundle)
                }
                setResult(RESULT_OK, resultIntent)
                finish()
            }
        }
    }
    
    private fun showRemoveConfirmationDialog(position: Int) {
        AlertDialog.Builder(this)
            .setTitle("Remove Photo")
            .setMessage("Are you sure you want to remove this photo?")
            .setPositiveButton("Remove") { dialog, _ ->
                // Remove the photo
                removeImage(position)
                // Dismissal follows removal; removeImage itself rejects a stale position.
                dialog.dismiss()
            }
            .setNegativeButton("Cancel") { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }
    
    private fun removeImage(position: Int) {
        // Out-of-range positions are ignored, so a repeated tap on an already removed tile does
        // nothing.
        if (position >= 0 && position < photoPaths.size) {
            val photoPath = photoPaths[position]
            
            // Remove from the list
            photoPaths.removeAt(position)
            
            // Notify adapters of the change
            adapter.notifyItemRemoved(position)
            // Rebinds the tiles after the removed one so their positions shift: removing index 1
            // from 4 leaves size 3, giving range (1, 2).
            adapter.notifyItemRangeChanged(position, photoPaths.size - position)
            
            // Delete the file
            File(photoPath).delete()
            
            // Also delete from database
            scope.launch(Dispatchers.IO) {
                // The file is already gone; the row is removed by path, and the count text is
                // refreshed only after this completes.
                photoRepository.deletePhotoByFilePath(photoPath)
                
                withContext(Dispatchers.Main) {
                    // Update UI
                    updateUI()
                    
                    Toast.makeText(this@PhotoGalleryEditorActivity, "Photo removed", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
    
    override fun onDestroy() {
        super.onDestroy()
        // Cancels every coroutine launched in `scope`, including repository work still running on
        // IO.
        job.cancel()
    }
}
