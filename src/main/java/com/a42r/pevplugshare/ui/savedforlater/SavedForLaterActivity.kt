/*
 * Shows the user's saved location drafts in a list and sends each one either to the edit screen or
 * into an existing nearby location. onCreate sets up the toolbar, the RecyclerView adapter and a
 * collector of the view model's state, then asks the view model to load; the collector turns each
 * Loading, Success or Error state into view visibility. Continuing a draft first asks the view
 * model for nearby locations: with none the editor opens at once, otherwise a dialog offers merge,
 * create new or cancel. A merge copies and resizes the draft's photos into the target location's
 * image directory on the IO dispatcher, then passes the new paths to the view model. Deleting
 * needs confirmation in a dialog.
 */
package com.a42r.pevplugshare.ui.savedforlater

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.a42r.pevplugshare.data.model.Location
import com.a42r.pevplugshare.databinding.ActivitySavedForLaterBinding
import com.a42r.pevplugshare.ui.edit.EditLocationActivity
import com.a42r.pevplugshare.util.ImageUtils
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import kotlinx.coroutines.launch

/**
 * Activity that displays saved-for-later location drafts.
 *
 * Allows users to view all their saved drafts and continue adding details
 * or delete them.
 */
@AndroidEntryPoint
class SavedForLaterActivity : Hilt_SavedForLaterActivity() {

    private lateinit var binding: ActivitySavedForLaterBinding
    private val viewModel: SavedForLaterViewModel by viewModels()
    private var adapter: SavedForLaterAdapter? = null
    private lateinit var emptyStateDefaultText: CharSequence

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySavedForLaterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The layout's original empty-state text is kept here because the Error branch overwrites
        // the same view with an error message. Without this copy, an empty Success after an error
        // would keep showing the stale error.
        emptyStateDefaultText = binding.emptyStateText.text

        setupToolbar()
        setupRecyclerView()
        observeViewModel()

        viewModel.loadSavedLocations()
    }

    private fun setupToolbar() {
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    private fun setupRecyclerView() {
        binding.savedForLaterRecyclerView.layoutManager = LinearLayoutManager(this)
        // Both callbacks receive the tapped SavedForLaterItem: continue starts the nearby check,
        // and delete only opens a confirmation dialog.
        adapter = SavedForLaterAdapter(
            onContinueClick = { item ->
                continueWithLocation(item)
            },
            onDeleteClick = { item ->
                confirmDelete(item)
            }
        )
        binding.savedForLaterRecyclerView.adapter = adapter
    }

    private fun observeViewModel() {
        // The collector runs in lifecycleScope until the activity is destroyed. Each state sets
        // all the views it touches, so the screen never mixes leftovers from an earlier state:
        // Loading shows only the spinner, Success shows the list or the empty text, and Error
        // shows the empty text with the message.
        lifecycleScope.launch {
            viewModel.savedLocationsState.collect { state ->
                when (state) {
                    is SavedForLaterState.Loading -> {
                        binding.loadingProgressBar.visibility = View.VISIBLE
                        binding.savedForLaterRecyclerView.visibility = View.GONE
                        binding.emptyStateText.visibility = View.GONE
                    }
                    is SavedForLaterState.Success -> {
                        binding.loadingProgressBar.visibility = View.GONE

                        // An empty result hides the list without calling submitList, so the
                        // adapter keeps whatever it showed before, out of sight.
                        if (state.items.isEmpty()) {
                            binding.savedForLaterRecyclerView.visibility = View.GONE
                            binding.emptyStateText.text = emptyStateDefaultText
                            binding.emptyStateText.visibility = View.VISIBLE
                        } else {
                            binding.savedForLaterRecyclerView.visibility = View.VISIBLE
                            binding.emptyStateText.visibility = View.GONE
                            adapter?.submitList(state.items)
                        }
                    }
                    is SavedForLaterState.Error -> {
                        binding.loadingProgressBar.visibility = View.GONE
                        binding.savedForLaterRecyclerView.visibility = View.GONE
                        binding.emptyStateText.visibility = View.VISIBLE
                        // The same message appears twice: it stays in the empty-state view and is
                        // also shown briefly in a long toast.
                        binding.emptyStateText.text = "Error: ${state.message}"
                        Toast.makeText(
                            this@SavedForLaterActivity,
                            state.message,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
        }
    }

    private fun continueWithLocation(item: SavedForLaterItem) {
        android.util.Log.d("SavedForLaterActivity", "continueWithLocation called for: ${item.id} at (${item.latitude}, ${item.longitude})")
        // Check for nearby locations before proceeding
        lifecycleScope.launch {
            android.util.Log.d("SavedForLaterActivity", "Starting nearby location check...")
            // The suspend call returns each nearby Location paired with its distance, and the code
            // shows that distance with an "m" suffix. The UI branch below runs only after the
            // lookup completes.
            val nearbyLocations = viewModel.findNearbyLocations(item.latitude, item.longitude)
            android.util.Log.d("SavedForLaterActivity", "Found ${nearbyLocations.size} nearby locations")

            nearbyLocations.forEach { (location, distance) ->
                android.util.Log.d("SavedForLaterActivity", "  - ${location.name}: ${distance}m away")
            }

            // The size of the result picks the path: zero goes straight to the editor, and one or
            // more goes through the choice dialog.
            if (nearbyLocations.isEmpty()) {
                android.util.Log.d("SavedForLaterActivity", "No nearby locations, launching EditActivity")
                // No nearby locations, proceed directly
                launchEditActivity(item)
            } else {
                android.util.Log.d("SavedForLaterActivity", "Showing nearby location dialog")
                // Show dialog for user to choose
                showNearbyLocationDialog(item, nearbyLocations)
            }
        }
    }

    private fun launchEditActivity(item: SavedForLaterItem) {
        // The editor gets the draft's coordinates, its photo paths as an ArrayList, and its id
        // under "saved_for_later_id". Bearing is added only when non-null, so for drafts without
        // one the key is absent rather than holding a default.
        val intent = Intent(this, EditLocationActivity::class.java).apply {
            putExtra("latitude", item.latitude)
            putExtra("longitude", item.longitude)
            item.bearing?.let { putExtra("bearing", it) }
            putStringArrayListExtra("photo_paths", ArrayList(item.photoPaths))
            putExtra("saved_for_later_id", item.id)

            // Pass focus areas for each photo
            val focusBundle = android.os.Bundle()
            // The focus bundle is keyed by photo path, and each value is the rect as
            // "left,top,right,bottom"; for example, a rect of 10,20,110,220 becomes
            // "10,20,110,220". Photos whose metadata has no focusRect get no entry.
            item.photoMetadata.forEach { (photoPath, metadata) ->
                metadata.focusRect?.let { rect ->
                    focusBundle.putString(photoPath,
                        "${rect.left},${rect.top},${rect.right},${rect.bottom}")
                }
            }
            putExtra("focus_areas", focusBundle)
        }
        // finish() right after startActivity removes this screen from the back stack, so leaving
        // the editor does not return to the draft list.
        startActivity(intent)

        // Finish this activity since we're moving to edit mode
        finish()
    }

    private fun showNearbyLocationDialog(
        item: SavedForLaterItem,
        nearbyLocations: List<Pair<Location, Double>>
    ) {
        // A single match gets a message dialog naming it, while two or more get a single-choice
        // list in the same order as nearbyLocations.
        if (nearbyLocations.size == 1) {
            // Single nearby location - simple dialog
            val (location, distance) = nearbyLocations.first()
            // "%.0f" rounds to whole meters in the default locale; 37.6 becomes "38m".
            val distanceText = String.format("%.0fm", distance)

            AlertDialog.Builder(this)
                .setTitle("Nearby Location Found")
                .setMessage("\"${location.name}\" is $distanceText away. Merge photos into it, or create a new location?")
                .setPositiveButton("Merge") { _, _ ->
                    lifecycleScope.launch {
                        // doMerge suspends while it copies files, so the button callback starts it
                        // in lifecycleScope rather than calling it directly.
                        doMerge(item, location)
                    }
                }
                .setNegativeButton("Create New") { _, _ ->
                    launchEditActivity(item)
                }
                .setNeutralButton("Cancel", null)
                .show()
        } else {
            // Multiple nearby locations - list dialog
            val items = nearbyLocations.map { (location, distance) ->
                "${location.name} (${String.format("%.0f", distance)}m)"
            }.toTypedArray()

            // The index starts at 0 to match the item preselected by setSingleChoiceItems, so
            // pressing Merge without touching the list merges into the first entry. The click
            // lambda updates this captured variable.
            var selectedIndex = 0

            AlertDialog.Builder(this)
                .setTitle("Nearby Locations Found")
                .setSingleChoiceItems(items, 0) { _, which ->
                    selectedIndex = which
                }
                .setPositiveButton("Merge") { _, _ ->
                    val selectedLocation = nearbyLocations[selectedIndex].first
                    lifecycleScope.launch {
                        doMerge(item, selectedLocation)
                    }
                }
                .setNegativeButton("Create New") { _, _ ->
                    launchEditActivity(item)
                }
                .setNeutralButton("Cancel", null)
                .show()
        }
    }

    private suspend fun doMerge(item: SavedForLaterItem, targetLocation: Location) {
        // Copy photos to the target location's directory
        val copiedPhotoPaths = copyPhotosToLocation(item.photoPaths, targetLocation.id)

        // The merge stops only when every copy failed for a draft that had photos. A partial
        // failure goes ahead with the photos that did copy, and a draft with no photos merges with
        // an empty list.
        if (copiedPhotoPaths.isEmpty() && item.photoPaths.isNotEmpty()) {
            Toast.makeText(this, "Failed to copy photos", Toast.LENGTH_LONG).show()
            return
        }

        // The view model receives the newly written paths in the target directory, not the draft's
        // original paths.
        viewModel.mergePhotosIntoLocation(item, targetLocation, copiedPhotoPaths)
        Toast.makeText(
            this,
            "Photos merged into \"${targetLocation.name}\"",
            Toast.LENGTH_SHORT
        ).show()
    }

    private suspend fun copyPhotosToLocation(photoPaths: List<String>, locationId: String): List<String> {
        // Decoding, resizing and writing happen on the IO dispatcher, and the list of paths is
        // returned to the caller's context.
        return kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            val imageDir = ImageUtils.getLocationImageDirectory(this@SavedForLaterActivity, locationId)
            // New files are numbered after the files already in the directory, or after 0 when
            // listFiles returns null. For example, 3 existing files and 2 photos give indices 3
            // and 4.
            val existingCount = imageDir.listFiles()?.size ?: 0

            // mapIndexedNotNull drops photos whose save returned null. The index is still the
            // photo's position in the input, so a failed photo leaves a gap in the numbering.
            photoPaths.mapIndexedNotNull { index, path ->
                val sourceFile = File(path)
                val savedFile = ImageUtils.resizeAndSaveImage(
                    this@SavedForLaterActivity,
                    sourceFile,
                    locationId,
                    existingCount + index,
                    false
                )
                savedFile?.absolutePath
            }
        }
    }

    private fun confirmDelete(item: SavedForLaterItem) {
        // The message quotes photoPaths.size so the user sees how many photo files go with the
        // draft.
        AlertDialog.Builder(this)
            .setTitle("Delete Saved Location")
            .setMessage(
                "Are you sure you want to delete this saved location?" +
                " This will also delete the ${item.photoPaths.size} associated photo(s)."
            )
            .setPositiveButton("Delete") { _, _ ->
                lifecycleScope.launch {
                    // The toast is shown only after the suspend delete call returns.
                    viewModel.deleteSavedForLater(item.id)
                    Toast.makeText(
                        this@SavedForLaterActivity,
                        "Deleted saved location",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    override fun onResume() {
        super.onResume()
        // Reload the saved locations whenever the activity comes back to the foreground
        viewModel.loadSavedLocations()
    }
}
