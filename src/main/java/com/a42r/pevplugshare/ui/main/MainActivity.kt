/*
 * Runs the main screen of the charging-location list, wiring buttons, popup menu, filter dialog,
 * photo gallery overlay and share actions to MainViewModel. onCreate inflates the binding,
 * registers the back callback and permission flow, then starts flow collectors that push
 * view-model state (filters, list, user location, category, sync progress) back into views. Most
 * actions either launch another activity or call a view-model method and wait for a flow emission
 * to update the screen. The gallery overlay shares state between showPhotoGallery, the back
 * callback and the toolbar and overlay close handlers, which must all restore the FABs and disable
 * the callback together.
 */
package com.a42r.pevplugshare.ui.main

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.widget.Button
import android.widget.CheckBox
import android.widget.Toast
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.a42r.pevplugshare.R
import com.a42r.pevplugshare.data.model.Location
import com.a42r.pevplugshare.data.model.SocketType
import com.a42r.pevplugshare.databinding.ActivityMainBinding
import com.a42r.pevplugshare.ui.adapter.ImageGalleryAdapter
import com.a42r.pevplugshare.ui.auth.LoginActivity
import com.a42r.pevplugshare.util.ImageUtils
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.material.slider.RangeSlider
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONArray
import org.json.JSONObject

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    /**
     * View binding set in onCreate before any other member touches views; reading it earlier
     * throws because it is lateinit.
     */
    lateinit var binding: ActivityMainBinding
    /**
     * Scoped to this activity by viewModels(), so it survives configuration changes and is also
     * reached from handleDialogClick through the activity parameter.
     */
    internal val viewModel: MainViewModel by viewModels()
    /**
     * Created in onCreate and used only by updateUserLocation to fetch a one-off position fix.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Stays null until something assigns a list adapter; highlightLocation gives up silently while
     * it is null.
     */
    var adapter: LocationAdapter? = null
    /**
     * Holds the location whose photos the gallery overlay last opened; it is set only when that
     * location has at least one image.
     */
    var currentGalleryLocation: Location? = null
    /**
     * Remembers the page listener registered on the gallery pager so the next showPhotoGallery
     * call can unregister it before adding a new one.
     */
    private var galleryPageCallback: androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback? = null

    /**
     * Registered as a property initializer so registration happens while the activity is being
     * constructed, which the Activity Result API requires before the activity is started.
     */
    private val locationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        if (isGranted) {
            // Only a grant leads to a location fetch; a denial leaves the view model without a
            // user position.
            updateUserLocation()
        }
    }

    /**
     * Created disabled, so the system back action behaves normally until the gallery overlay opens
     * and enables it.
     */
    private val backPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            // Only closes the overlay when it is visible; in every case the callback disables
            // itself so the next back press falls through to the default handling.
            if (binding.imageGalleryOverlay.visibility == android.view.View.VISIBLE) {
                binding.imageGalleryOverlay.visibility = android.view.View.GONE
                binding.addLocationFab.show()
                binding.quickLocationButton.show()
            }
            // Disabling here keeps the callback from swallowing a second back press after the
            // overlay has closed.
            isEnabled = false
        }
    }

    /**
     * Order matters: the binding is set and content attached before setupUI and setupObservers
     * touch views, and the back callback is registered before any gallery can be opened.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // LoadingDialog is handed this activity here, before setupObservers starts the
        // sync-progress collector that calls LoadingDialog.show and hide.
        LoadingDialog.activity = this

        // Check database location
        val dbPath = File(filesDir.parentFile, "databases")
        // Resolves the database file in the app's data directory next to filesDir; the file is
        // only inspected for the two log lines and not opened.
        val dbFile = File(dbPath, "pevplugshare.db")
        Log.i("MainActivity", "Database path: ${dbFile.path}")
        // Reports size only when the file exists, otherwise prints N/A instead of reading length()
        // on a missing file.
        Log.i("MainActivity", "Database exists: ${dbFile.exists()}, size: ${if (dbFile.exists()) dbFile.length() else "N/A"} bytes")

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        // Passing this as the lifecycle owner ties the callback to the activity, so it is removed
        // automatically when the activity is destroyed.
        onBackPressedDispatcher.addCallback(this, backPressedCallback)

        setupUI()
        setupObservers()
        // Either fetches the location immediately when permission is already granted or asks the
        // user first.
        requestLocationPermission()

        // Log location count for debugging
        lifecycleScope.launch {
            // A failure while counting is logged and swallowed so it cannot cancel the activity's
            // coroutine scope.
            try {
                val count = viewModel.getLocationCount()
                Log.i("MainActivity", "Location count in database: $count")
            } catch (e: Exception) {
                Log.e("MainActivity", "Error counting locations", e)
            }
        }

        // Perform session validation and load data in background
        lifecycleScope.launch {
            // When the session check reports no connection the list still gets filled from the
            // local database, so the screen works offline.
            val isConnected = viewModel.validateSessionAndLoadData()
            if (!isConnected) {
                // Session not connected, but still load local database for offline viewing
                Log.d("MainActivity", "OSMand not connected, using local database only")
                // Runs only on the false branch; a true result leaves the loading to
                // validateSessionAndLoadData.
                viewModel.loadFromLocalDatabase()
            }
        }

        // Handle highlight intent
        intent.let { handleHighlightIntent(it) }
    }

    /**
     * Reached when the activity is brought back with a new intent instead of being recreated, so a
     * highlight request in that intent is still honoured.
     */
    override fun onNewIntent(intent: android.content.Intent) {
        super.onNewIntent(intent)
        // Same entry point as in onCreate: a HIGHLIGHT_LOCATION_ID extra scrolls to and highlights
        // that row.
        intent?.let { handleHighlightIntent(it) }
    }

    /**
     * Runs on every return to the foreground, including right after onCreate, so a sync starts
     * each time the screen is shown.
     */
    override fun onResume() {
        super.onResume()
        // Refresh locations
        viewModel.syncLocations()
        // Update category badge visibility (only show when OSMand is connected)
        updateCategoryBadgeVisibility()
    }

    /**
     * Updates the visibility of the category badge based on connection state.
     * Only shows when both OSMand is connected and a category is selected.
     */
    internal fun updateCategoryBadgeVisibility() {
        // Reads the current values directly instead of collecting, so it can be called both from
        // onResume and from the selectedCategory collector.
        val category = viewModel.selectedCategory.value
        // Connection state is polled here rather than observed, which is why onResume calls this
        // after returning from login or logout screens.
        val isConnected = viewModel.isOsmandConnected()

        if (category != null && isConnected) {
            binding.categoryBadge.text = category
            binding.categoryBadge.visibility = android.view.View.VISIBLE
        } else {
            binding.categoryBadge.visibility = android.view.View.GONE
        }
    }

    /**
     * Only attaches listeners and the list layout manager; the list data itself arrives through
     * the locationListState collector.
     */
    private fun setupUI() {
        binding.menuButton.setOnClickListener {
            showMenu()
        }

        binding.addLocationFab.setOnClickListener {
            val intent = Intent(this, com.a42r.pevplugshare.ui.edit.EditLocationActivity::class.java)
            startActivity(intent)
        }

        binding.quickLocationButton.setOnClickListener {
            val intent = Intent(this, com.a42r.pevplugshare.ui.quicklocation.QuickLocationActivity::class.java)
            startActivity(intent)
        }

        binding.toggleFilterButton.setOnClickListener {
            showFilterDialog()
        }

        binding.filterFavoritesButton.setOnClickListener {
            viewModel.toggleFavoritesFilter()
        }

        binding.swipeRefreshLayout.setOnRefreshListener {
            viewModel.syncLocations()
        }

        // highlightLocation later casts this layout manager to LinearLayoutManager to scroll with
        // an offset.
        binding.locationRecyclerView.layoutManager = LinearLayoutManager(this)
    }

    /**
     * Each flow is collected in its own launch because collect suspends for as long as the flow is
     * active, so one coroutine can observe only one flow.
     */
    private fun setupObservers() {
        // Every filter change, including favorites toggles and resets, passes through here to
        // refresh the two filter buttons.
        lifecycleScope.launch {
            // Observe filterState for button updates
            viewModel.filterState.collect { filter ->
                updateFilterButtonsAppearance(filter)
            }
        }

        lifecycleScope.launch {
            // List emissions are handed to LocationListStateCollector together with this activity.
            viewModel.locationListState.collect(LocationListStateCollector(this@MainActivity))
        }

        lifecycleScope.launch {
            // User position updates are handed to UserLocationCollector together with this
            // activity.
            viewModel.userLocation.collect(UserLocationCollector(this@MainActivity))
        }

        // The emitted value is ignored; the badge helper reads selectedCategory.value and the
        // connection state itself.
        lifecycleScope.launch {
            viewModel.selectedCategory.collect { category ->
                updateCategoryBadgeVisibility()
            }
        }

        lifecycleScope.launch {
            // Destructuring takes the first two components of SyncProgress; a null emission
            // becomes current 0 and total 0, which lands in the hide branch.
            viewModel.syncProgress.collect { progress ->
                val (current, total) = progress ?: SyncProgress(0, 0, "")
                // Example: an emission of 3 of 40 shows the text "Syncing locations 3 / 40"; the
                // next emission of 4 of 40 calls show again with updated text.
                when {
                    // A null emission or a total of 0 hides the dialog, so the view model ends a
                    // sync by emitting null. Each progress step re-shows the dialog with the new
                    // "current / total" text.
                    total > 0 -> {
                        // Use relative luminance to determine icon color for loading overlay
                        val backgroundColor = ContextCompat.getColor(this@MainActivity, R.color.md_theme_primary)
                        // Weights the red, green and blue bytes of the theme primary into a 0..1
                        // brightness; for a grey with all three channels at 200 the result is 200
                        // / 255, about 0.78, so the light branch is chosen.
                        val luminance = (0.299 * ((backgroundColor shr 16) and 0xFF) +
                                0.587 * ((backgroundColor shr 8) and 0xFF) +
                                0.114 * (backgroundColor and 0xFF)) / 255.0

                        // Spinner and text always share one colour: black on a bright primary,
                        // white on a dark one.
                        val (spinnerColor, textColor) = if (luminance > 0.5) {
                            // Light background - use dark icons
                            Pair(android.graphics.Color.BLACK, android.graphics.Color.BLACK)
                        } else {
                            // Dark background - use light icons
                            Pair(android.graphics.Color.WHITE, android.graphics.Color.WHITE)
                        }

                        // Use theme-aware loading overlay colors
                        val isDarkMode = luminance <= 0.5
                        // Alpha 204 out of 255 keeps the overlay about 80 percent opaque, dark
                        // behind white text or light behind black text, so the text contrast
                        // matches the choice above.
                        val backgroundColorWithAlpha = if (isDarkMode) {
                            android.graphics.Color.argb(204, 0, 0, 0) // Dark semi-transparent
                        } else {
                            android.graphics.Color.argb(204, 255, 255, 255) // Light semi-transparent
                        }

                        // Called on each progress step, so the dialog's message keeps following
                        // the latest counts until a hide emission arrives.
                        LoadingDialog.show(
                            message = "Syncing locations $current / $total",
                            spinnerColor = spinnerColor,
                            textColor = textColor,
                            backgroundColor = backgroundColorWithAlpha
                        )
                    }
                    else -> {
                        // Covers both a null emission and any progress whose total is 0 or less.
                        LoadingDialog.hide()
                    }
                }
            }
        }

        // Category selection interactions
        binding.categoryBadge.setOnLongClickListener {
            // Long-click to change category
            showCategorySelectionDialog()
            // Returning true consumes the long click so no ordinary click handling follows it.
            true
        }

        lifecycleScope.launch {
            // Every true emission opens the dialog with its default non-mandatory mode, so the
            // user may cancel it; false emissions do nothing.
            viewModel.needsCategorySelection.collect { needsSelection ->
                if (needsSelection) {
                    // Show category selection dialog when needed (not mandatory - allows cancel)
                    showCategorySelectionDialog()
                }
            }
        }
    }

    /**
     * When permission is already granted the fix is requested straight away; otherwise the
     * launcher's result callback decides.
     */
    private fun requestLocationPermission() {
        when {
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED -> {
                updateUserLocation()
            }

            else -> {
                locationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
            }
        }
    }

    /**
     * Checks permission again because this is also reached from the launcher callback, and the
     * location API call requires the grant to be present.
     */
    private fun updateUserLocation() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }

        // Asks for a single fresh fix at balanced power accuracy instead of subscribing to ongoing
        // updates.
        fusedLocationClient.getCurrentLocation(
            Priority.PRIORITY_BALANCED_POWER_ACCURACY,
            CancellationTokenSource().token
        ).addOnSuccessListener { location ->
            if (location != null) {
                // A null fix, possible when no position is available, is ignored and the view
                // model keeps its previous location.
                viewModel.updateUserLocation(location.latitude, location.longitude)
            }
        }
    }

    /**
     * The menu is inflated fresh on each open, so every visibility and title set below reflects
     * state at the moment of tapping.
     */
    private fun showMenu() {
        val popupMenu = PopupMenu(this, binding.menuButton)
        popupMenu.menuInflater.inflate(R.menu.main_menu, popupMenu.menu)

        // Show/hide menu items based on OSMand connection status
        lifecycleScope.launch {
            // Connect and logout entries are mutually exclusive: exactly one of them is visible,
            // depending on this flag.
            val osmandConnected = viewModel.isOsmandConnected()

            // Show reconnect option if OSMand is not connected
            popupMenu.menu.findItem(R.id.menu_osmand_connect)?.isVisible = !osmandConnected
            // findItem results are null-checked so a menu resource without these entries does not
            // crash the popup.
            popupMenu.menu.findItem(R.id.menu_osmand_logout)?.isVisible = osmandConnected

            // Category selection only available when OSMand is connected
            popupMenu.menu.findItem(R.id.menu_select_category)?.isEnabled = osmandConnected
        }

        // Update saved for later count
        val savedForLaterItem = popupMenu.menu.findItem(R.id.menu_saved_for_later)
        // Reads the current count without suspending; an example count of 3 gives the title "Saved
        // (3)", while 0 disables the entry and shows "Saved".
        val savedCount = viewModel.savedForLaterCount.value
        savedForLaterItem.isEnabled = savedCount > 0
        savedForLaterItem.title = if (savedCount > 0) "Saved ($savedCount)" else "Saved"

        // Each handled item returns true to mark the click consumed; unknown ids return false so
        // the menu framework can handle them.
        popupMenu.setOnMenuItemClickListener { menuItem: MenuItem ->
            when (menuItem.itemId) {
                // Shown only while not connected; opens the login screen in reconnect mode.
                R.id.menu_osmand_connect -> {
                    showOsmandConnectionFlow()
                    true
                }
                // The item is disabled when not connected, so this branch runs only with a
                // connection present.
                R.id.menu_select_category -> {
                    showCategorySelectionDialog()
                    true
                }
                R.id.menu_saved_for_later -> {
                    // Open SavedForLaterActivity
                    val intent = Intent(this, com.a42r.pevplugshare.ui.savedforlater.SavedForLaterActivity::class.java)
                    startActivity(intent)
                    true
                }
                R.id.menu_image_gallery -> {
                    // Open AllImagesGalleryActivity
                    val intent = Intent(this, com.a42r.pevplugshare.ui.gallery.AllImagesGalleryActivity::class.java)
                    startActivity(intent)
                    true
                }
                R.id.menu_openrouter_auth -> {
                    // Open OpenRouter OAuth flow
                    val intent = Intent(this, com.a42r.pevplugshare.ui.oauth.OAuthActivity::class.java)
                    startActivity(intent)
                    true
                }
                R.id.menu_settings -> {
                    // Open SettingsActivity
                    val intent = Intent(this, com.a42r.pevplugshare.ui.settings.SettingsActivity::class.java)
                    startActivity(intent)
                    true
                }
                R.id.menu_osmand_logout -> {
                    // Open OsmandLogoutActivity
                    val intent = Intent(this, com.a42r.pevplugshare.ui.osmand.OsmandLogoutActivity::class.java)
                    startActivity(intent)
                    true
                }
                R.id.menu_about -> {
                    showAboutDialog()
                    true
                }
                // Opens the backup and restore dialog fragment under the tag backup_restore.
                R.id.menu_backup_restore -> {
                    showBackupRestoreDialog()
                    true
                }

                else -> false
            }
        }
        popupMenu.show()
    }

    /**
     * Showing through supportFragmentManager lets the fragment be restored by the fragment manager
     * after a configuration change.
     */
    private fun showBackupRestoreDialog() {
        val dialog = com.a42r.pevplugshare.ui.debug.BackupRestoreDialogFragment()
        dialog.show(supportFragmentManager, "backup_restore")
    }

    /**
     * The isReconnecting extra tells LoginActivity it is opened from an existing session; this
     * activity stays on the back stack.
     */
    private fun showOsmandConnectionFlow() {
        val intent = Intent(this, LoginActivity::class.java)
        intent.putExtra("isReconnecting", true)
        startActivity(intent)
    }

    /**
     * Builds the message after asking whether credentials are stored, so the extra warning block
     * appears only when there is something to delete.
     */
    private fun showLogoutConfirmation() {
        lifecycleScope.launch {
            val hasCredentials = viewModel.hasStoredCredentials()

            // The base list of effects is always shown; the warning about deleting saved login and
            // disabling automatic login is appended only when hasCredentials is true.
            val message = buildString {
                append("Are you sure you want to logout?\n\n")
                append("This will:\n")
                append("• End your current session\n")
                append("• Remove session cookie\n")
                append("• Cancel automatic session refresh\n")

                if (hasCredentials) {
                    append("\n⚠️ IMPORTANT:\n")
                    append("• Delete your securely stored login credentials\n")
                    append("• Disable automatic login\n")
                    append("\nYou will need to manually login again next time.")
                }
            }

            AlertDialog.Builder(this@MainActivity)
                .setTitle("Logout")
                .setMessage(message)
                .setPositiveButton("Logout") { _, _ ->
                    performLogout()
                }
                .setNegativeButton("Cancel") { dialog, _ ->
                    dialog.dismiss()
                }
                .setCancelable(true)
                .show()
        }
    }

    /**
     * Waits for the view-model logout to finish before showing the toast and navigating, so login
     * starts from a cleared state.
     */
    private fun performLogout() {
        lifecycleScope.launch {
            viewModel.logout()

            // Show confirmation
            Toast.makeText(
                this@MainActivity,
                "Logged out successfully",
                Toast.LENGTH_SHORT
            ).show()

            // Return to login activity
            val intent = Intent(this@MainActivity, LoginActivity::class.java).apply {
                // NEW_TASK with CLEAR_TASK empties the back stack, so pressing back on the login
                // screen cannot return to this list.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            startActivity(intent)
            // Finishing also removes this instance explicitly in case the flags leave it alive
            // briefly.
            finish()
        }
    }

    /**
     * Shows category selection dialog with available OsmAnd favorites categories.
     *
     * @param mandatory If true, the dialog cannot be cancelled and has no Cancel button;
     *                  confirming the "no categories" notice dismisses the pending selection prompt.
     *                  If false, the dialog can be cancelled (for explicit user request).
     */
    internal fun showCategorySelectionDialog(mandatory: Boolean = false) {
        // The whole flow runs in one coroutine: show spinner, optionally refresh, load with a
        // timeout, hide spinner, then show one of two dialogs.
        lifecycleScope.launch {
            // Show loading indicator
            binding.loadingProgressBar.visibility = android.view.View.VISIBLE

            // Refresh categories unless this is the mandatory prompt
            if (!mandatory) {
                // A mandatory prompt uses the categories already known instead of forcing a
                // refresh first.
                viewModel.refreshCategories()
            }

            // Load categories, giving up after 15 seconds
            val categories = withTimeoutOrNull(15.seconds) {
                // If loadCategories has not returned within 15 seconds the timeout yields null,
                // which becomes an empty list and leads to the No Categories Found dialog.
                loadCategories(this@MainActivity)
            } ?: emptyList()

            // Hide loading indicator
            binding.loadingProgressBar.visibility = android.view.View.GONE

            // Logs the count and joined names of what was loaded, including the empty case.
            Log.d("MainActivity", "Final categories count: ${categories.size}, list: ${categories.joinToString()}")
            // An empty list, whether from no categories or from the timeout, ends the flow with an
            // information dialog instead of the chooser.
            if (categories.isEmpty()) {
                AlertDialog.Builder(this@MainActivity)
                    .setTitle("No Categories Found")
                    .setMessage("No OsmAnd favorites categories found. Please ensure you are logged in and have favorites saved in OsmAnd.")
                    .setPositiveButton("OK") { dialog, _ ->
                        dialog.dismiss()
                        // If mandatory, dismiss the pending selection prompt
                        if (mandatory) {
                            // Tells the view model the pending prompt was handled so it is not
                            // raised again for the same condition.
                            viewModel.dismissCategorySelectionPrompt()
                        }
                    }
                    .setCancelable(!mandatory)
                    .show()
                // Returns from the launched coroutine only, leaving the activity untouched.
                return@launch
            }
            Log.d("MainActivity", "Showing dialog with ${categories.size} categories: ${categories.joinToString()}")

            // The array form is what setSingleChoiceItems takes, and its indexes are the ones
            // reported back as which.
            val categoryArray = categories.toTypedArray()
            val currentCategory = viewModel.selectedCategory.value
            // indexOf yields -1 when no category is saved or the saved one is missing from the
            // list, which leaves every radio item unchecked.
            val currentIndex = categoryArray.indexOf(currentCategory)
            Log.d("MainActivity", "Current category: $currentCategory, selected index: $currentIndex")

            // Starts at the preselected index so pressing Select without tapping keeps the current
            // category; with -1 it produces the prompt toast instead.
            var selectedIndex = currentIndex
            val dialogBuilder = AlertDialog.Builder(this@MainActivity)
                .setTitle("Select Favorites Category")
                .setSingleChoiceItems(categoryArray, currentIndex) { _, which ->
                    selectedIndex = which
                    // Only records the choice; nothing is saved until Select is pressed.
                    Log.d("MainActivity", "User selected index: $which (${categoryArray[which]})")
                }
                .setPositiveButton("Select") { dialog, _ ->
                    if (selectedIndex >= 0) {
                        // Guarded by selectedIndex >= 0, so the array access here always uses an
                        // index reported by the radio list or the valid preselection.
                        val selectedCategory = categoryArray[selectedIndex]
                        Log.d("MainActivity", "Saving selected category: $selectedCategory")
                        // The view model stores the category; the selectedCategory collector then
                        // refreshes the badge.
                        viewModel.selectCategory(selectedCategory)
                        Toast.makeText(
                            this@MainActivity,
                            "Selected: $selectedCategory",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            this@MainActivity,
                            "Please select a category",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    // Dismisses in both branches, so pressing Select with nothing chosen closes
                    // the dialog after the toast.
                    dialog.dismiss()
                }
                .setCancelable(!mandatory)

            // Add Cancel button only if not mandatory
            if (!mandatory) {
                dialogBuilder.setNegativeButton("Cancel") { dialog, _ ->
                    dialog.dismiss()
                }
            }

            // For a mandatory prompt the dialog has no Cancel button and cannot be dismissed by
            // tapping outside or back.
            dialogBuilder.show()
            Log.d("MainActivity", "Dialog shown successfully")
        }
    }

    /**
     * Reads the installed version name and falls back to the literal 1.0 when the package lookup
     * throws.
     */
    private fun showAboutDialog() {
        val versionName = try {
            packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: Exception) {
            "1.0"
        }

        lifecycleScope.launch {
            // The dialog content is built in a coroutine by aboutDialogContent, which receives the
            // version and this activity.
            aboutDialogContent(versionName, this@MainActivity)
        }
    }

    /**
     * Calculate image cache statistics.
     *
     * @return Pair of (totalCount, totalSizeBytes)
     */
    internal fun calculateImageStatistics(): Pair<Int, Long> {
        // Scans a two-level tree: the images directory holds one folder per location, each holding
        // image files.
        val imagesDir = ImageUtils.getAppImagesDirectory(this)
        var count = 0
        var totalSize = 0L

        // A missing or non-directory images path yields 0 images and 0 bytes.
        if (imagesDir.exists() && imagesDir.isDirectory) {
            // Iterate through location directories
            imagesDir.listFiles()?.forEach { locationDir ->
                if (locationDir.isDirectory) {
                    // Count images in each location directory
                    locationDir.listFiles()?.filter { it.extension == "jpg" }?.forEach { imageFile ->
                        count++
                        totalSize += imageFile.length()
                    }
                }
            }
        }

        // Example: two location folders holding 3 and 2 jpg files of 100 KB each return count 5
        // and about 500 KB in bytes; files at the top level or with other extensions are not
        // counted, and the extension match is case sensitive.
        return Pair(count, totalSize)
    }

    /**
     * Hands the location to OsmandIntentHelper with the bicycle routing profile and reports
     * failure to the user.
     */
    internal fun navigateToLocation(location: Location) {
        // Navigate using OSMAnd API with a bike profile (for EV charging locations)
        val success = com.a42r.pevplugshare.util.OsmandIntentHelper.navigateToLocation(
            this,
            location,
            "bicycle" // Use bicycle profile for EV charging navigation
        )

        // A false result from the helper leads to the osmand_not_installed message.
        if (!success) {
            Toast.makeText(
                this,
                R.string.osmand_not_installed,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Opens the same editor as the add button but passes location_id, which is how the editor
     * receives an existing record instead of a new one.
     */
    internal fun editLocation(location: Location) {
        val intent = Intent(this, com.a42r.pevplugshare.ui.edit.EditLocationActivity::class.java)
        intent.putExtra("location_id", location.id)
        startActivity(intent)
    }

    /**
     * Shows only a short toast with the location's name.
     */
    internal fun showLocationDetails(location: Location) {
        Toast.makeText(this, "Location: ${location.name}", Toast.LENGTH_SHORT).show()
    }

    internal fun loadLocationMap(location: Location) {
        // The zoom level appears only in the log line below; the URL itself is built from a fixed
        // bounding box.
        val zoomLevel = viewModel.getMapZoomLevel()
        // The box spans 0.005 degrees on each side of the point; for latitude -33.0 and longitude
        // 151.0 the bbox is 150.995,-33.005,151.005,-32.995 with the marker at the centre.
        val mapUrl =
            "https://www.openstreetmap.org/export/embed.html?" +
                    "bbox=${location.longitude - 0.005}," +
                    "${location.latitude - 0.005}," +
                    "${location.longitude + 0.005}," +
                    "${location.latitude + 0.005}" +
                    "&layer=mapnik&marker=${location.latitude},${location.longitude}"

        // Only logs the map URL
        android.util.Log.d(
            "MainActivity",
            "Loading map for ${location.name} at zoom $zoomLevel: $mapUrl"
        )
    }

    /**
     * Produces two payloads: a readable text summary for any receiving app and a JSON copy of the
     * record in a custom extra, then opens a chooser.
     */
    internal fun shareLocation(location: Location) {
        val shareText = buildString {
            // Location name
            append("🔌 ${location.name}\n\n")

            // Address (if available)
            val addressParts = mutableListOf<String>()
            // Address lines appear in this order: business name, street, then suburb and state on
            // one line, then postcode; null parts are skipped.
            location.businessName?.let { addressParts.add(it) }
            location.streetAddress?.let { addressParts.add(it) }
            // Joins whichever of suburb and state are present, so both give "Suburb, State" and a
            // single one appears alone; when both are null the empty string is dropped.
            listOfNotNull(location.suburb, location.state).joinToString(", ")
                .takeIf { it.isNotEmpty() }?.let { addressParts.add(it) }
            location.postcode?.let { addressParts.add(it) }

            // The Address heading is written only when at least one address line exists.
            if (addressParts.isNotEmpty()) {
                append("📍 Address:\n")
                addressParts.forEach { append("   $it\n") }
                append("\n")
            }

            // Charging details
            append("⚡ Charging Details:\n")
            // Pluralises for every count except 1: 1 gives "1 GPO outlet", while 0 and 2 give "0
            // GPO outlets" and "2 GPO outlets".
            append("   • ${location.gpoCount} GPO outlet${if (location.gpoCount != 1) "s" else ""}\n")
            append("   • Access: ${location.publicPrivate.displayName}\n")
            append("   • Cost: ${if (location.hasFee) "Paid" else "Free"}\n")

            if (location.socketTypes.isNotEmpty()) {
                // Socket names come from humanReadableSocketLabel; the JSON below uses the raw
                // enum names instead.
                append("   • Sockets: ${location.socketTypes.joinToString(", ") { humanReadableSocketLabel(it) }}\n")
            }

            // Skips both a null and an empty hours string.
            if (!location.openingHours.isNullOrEmpty()) {
                append("   • Hours: ${location.openingHours}\n")
            }

            // Description (if available)
            location.description?.let {
                append("\n📝 Description:\n$it\n")
            }

            // Coordinates and map link
            append("\n📌 Coordinates:\n")
            // Six decimal places are formatted with the device's default locale, while the link on
            // the next line uses the plain Double text of the coordinates.
            append("   ${String.format("%.6f", location.latitude)}, ${String.format("%.6f", location.longitude)}\n")
            append("   https://www.openstreetmap.org/?mlat=${location.latitude}&mlon=${location.longitude}&zoom=17\n")

            append("\nShared from PEVPlugShare")
        }

        // Create JSON share data for the intent extra
        val jsonData =
            JSONObject().apply {
                // The JSON copies the record field by field; optional fields are added only when
                // non-null, so a receiver must treat a missing key as absent.
                put("app", "PEVPlugShare")
                put("version", "1.0")
                put("type", "charging_location")
                put("id", location.id)
                put("name", location.name)
                location.description?.let { put("description", it) }
                put("latitude", location.latitude)
                put("longitude", location.longitude)
                put("gpoCount", location.gpoCount)
                // The enum name is written here rather than its displayName, so a receiver can map
                // the value back to the enum.
                put("publicPrivate", location.publicPrivate.name)
                put("hasFee", location.hasFee)
                // Socket types become a JSON array of enum names; an empty set gives an empty
                // array rather than a missing key.
                put("socketTypes", JSONArray().apply {
                    location.socketTypes.forEach { put(it.name) }
                })
                location.openingHours?.let { put("openingHours", it) }
                location.businessName?.let { put("businessName", it) }
                location.streetAddress?.let { put("streetAddress", it) }
                location.suburb?.let { put("suburb", it) }
                location.state?.let { put("state", it) }
                location.postcode?.let { put("postcode", it) }
                location.providerName?.let { put("providerName", it) }
                location.providerWebsite?.let { put("providerWebsite", it) }
                location.chargingCosts?.let { put("chargingCosts", it) }
                location.additionalInfo?.let { put("additionalInfo", it) }
            }

        val jsonText = jsonData.toString()

        // Share activity
        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, shareText)
            putExtra(Intent.EXTRA_SUBJECT, "Charging Location: ${location.name}")
            // The custom PEVPLUGSHARE_JSON extra travels beside EXTRA_TEXT; apps that do not know
            // it see only the text summary.
            putExtra("PEVPLUGSHARE_JSON", jsonText)
        }

        // Any exception from starting the chooser is shown as a toast with its message and logged,
        // instead of crashing the activity.
        try {
            startActivity(Intent.createChooser(shareIntent, "Share charging location"))
        } catch (e: Exception) {
            Toast.makeText(
                this,
                "Failed to share location: ${e.message}",
                Toast.LENGTH_SHORT
            ).show()
            android.util.Log.e("MainActivity", "Error sharing location", e)
        }
    }

    /**
     * The dialog cannot be cancelled, so the only way out is Close, which returns to login with a
     * cleared task.
     */
    private fun showAuthenticationFailedDialog() {
        val dialog = AlertDialog.Builder(this)
            .setTitle("Authentication Failed")
            .setMessage("Authentication to OSMAnd failed. Your session has expired or is invalid.")
            .setCancelable(false)
            .setPositiveButton("Close") { _, _ ->
                // Return to login
                returnToLogin()
            }
            .create()

        // The dialog is shown before the coroutine starts, so showAuthenticationFailure receives
        // an already visible dialog.
        dialog.show()

        lifecycleScope.launch {
            showAuthenticationFailure(dialog, this@MainActivity)
        }
    }

    /**
     * Same navigation as after logout: the login screen becomes the only activity in a new task
     * and this one finishes.
     */
    internal fun returnToLogin() {
        val intent = Intent(this, LoginActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        startActivity(intent)
        finish()
    }

    /**
     * Opens the full-screen gallery overlay for one location's stored images; with no images it
     * only shows a toast and leaves all state unchanged.
     */
    internal fun showPhotoGallery(location: Location) {
        Log.d("PhotoGallery", "=== showPhotoGallery called ===")
        Log.d("PhotoGallery", "Location: ${location.name} (ID: ${location.id})")

        // Images are looked up on disk by location id; the paths are fixed for this opening, so
        // the counter and buttons below all index into this one list.
        val imageFiles = ImageUtils.getLocationImages(this, location.id)
        val imagePaths = imageFiles.map { it.absolutePath }

        Log.d("PhotoGallery", "Found ${imagePaths.size} images")
        imagePaths.forEachIndexed { index, path ->
            Log.d("PhotoGallery", "  Image $index: $path")
        }

        // Returning before any view or state change keeps currentGalleryLocation and the back
        // callback untouched when there is nothing to show.
        if (imagePaths.isEmpty()) {
            Log.w("PhotoGallery", "No photos found, showing toast")
            Toast.makeText(this, "No photos available for this location", Toast.LENGTH_SHORT).show()
            return
        }

        // Recorded only after the empty check, so it always names a location that has images.
        currentGalleryLocation = location

        Log.d("PhotoGallery", "Looking for modal views...")
        val overlay = binding.imageGalleryOverlay
        val viewPager = binding.imageViewPager
        val imageCounter = binding.imageCounter
        val toolbar = binding.galleryToolbar
        val locationDescription = binding.locationDescription

        Log.d("PhotoGallery", "Views found:")
        Log.d("PhotoGallery", "  overlay: ${overlay != null}")
        Log.d("PhotoGallery", "  viewPager: ${viewPager != null}")
        Log.d("PhotoGallery", "  counter: ${imageCounter != null}")
        Log.d("PhotoGallery", "  toolbar: ${toolbar != null}")
        Log.d("PhotoGallery", "  description: ${locationDescription != null}")

        Log.d("PhotoGallery", "Setting modal visibility to VISIBLE")
        // Showing the overlay, hiding both FABs and enabling the back callback go together; each
        // close path below reverses all three.
        overlay.visibility = android.view.View.VISIBLE

        // Hide FABs when modal is open
        binding.addLocationFab.hide()
        binding.quickLocationButton.hide()

        // Enable back button callback
        backPressedCallback.isEnabled = true

        // A new adapter per opening replaces any previous location's images in the pager.
        val imageAdapter = ImageGalleryAdapter(imagePaths)
        Log.d("PhotoGallery", "Creating adapter with ${imagePaths.size} images")

        viewPager.adapter = imageAdapter
        // Jumps to the first image without animation, matching the "1 / n" counter text set below.
        viewPager.setCurrentItem(0, false)

        val description = location.description ?: "No description available"
        locationDescription.text = description

        val toggleDescriptionButton = binding.toggleDescriptionButton
        var isDescriptionExpanded = false
        // The description starts collapsed at two lines each time the gallery opens, whatever
        // state a previous opening left.
        locationDescription.maxLines = 2
        toggleDescriptionButton.text = "More"

        // Posted so the check runs after the text has been laid out and lineCount is available.
        locationDescription.post {
            // The length test also shows the button for long text; for example a 120-character
            // description gets More even when it wraps into only two lines.
            val isTextTruncated = locationDescription.lineCount > 2 || description.length > 100

            if (isTextTruncated) {
                toggleDescriptionButton.visibility = android.view.View.VISIBLE
            } else {
                toggleDescriptionButton.visibility = android.view.View.GONE
            }
        }

        // Toggles between two lines and unlimited lines, flipping the button label to match.
        toggleDescriptionButton.setOnClickListener {
            isDescriptionExpanded = !isDescriptionExpanded

            if (isDescriptionExpanded) {
                locationDescription.maxLines = Int.MAX_VALUE
                toggleDescriptionButton.text = "Less"
            } else {
                locationDescription.maxLines = 2
                toggleDescriptionButton.text = "More"
            }
        }

        toolbar.title = location.name
        // The counter is 1-based: with 4 images it starts at "1 / 4" and page index 3 shows "4 /
        // 4".
        imageCounter.text = "1 / ${imagePaths.size}"

        // Shared with the download and share buttons so they act on the page currently shown.
        var currentImageIndex = 0

        Log.d("PhotoGallery", "Setting up page change listener")
        // Without this step every reopening would stack another listener, and older ones would
        // keep writing counters computed from a previous location's image count.
        galleryPageCallback?.let { viewPager.unregisterOnPageChangeCallback(it) }
        viewPager.registerOnPageChangeCallback(
            object : androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    Log.d("PhotoGallery", "Page selected: $position")
                    imageCounter.text = "${position + 1} / ${imagePaths.size}"
                    // Keeps the index used by the download and share handlers in step with the
                    // visible page.
                    currentImageIndex = position
                }
            }.also { galleryPageCallback = it }
        )

        // The safe call skips wiring when the layout has no download button; the click reads
        // currentImageIndex at click time, not at setup time.
        binding.downloadImageButton?.setOnClickListener {
            downloadImage(imagePaths[currentImageIndex])
        }

        // Same pattern for sharing: the image under the current page is resolved when tapped.
        binding.shareImageButton?.setOnClickListener {
            shareImage(imagePaths[currentImageIndex])
        }

        Log.d("PhotoGallery", "Setting up close button")
        // Closing via the toolbar performs the same three steps as the back callback, keeping the
        // FABs and the callback state consistent.
        toolbar.setNavigationOnClickListener {
            Log.d("PhotoGallery", "Close button clicked")
            overlay.visibility = android.view.View.GONE
            // Restore FABs when modal closes
            binding.addLocationFab.show()
            binding.quickLocationButton.show()
            // Disable back button callback
            backPressedCallback.isEnabled = false
        }

        // Tapping the overlay background closes the gallery through the same three steps.
        overlay.setOnClickListener {
            Log.d("PhotoGallery", "Overlay clicked to close")
            overlay.visibility = android.view.View.GONE
            // Restore FABs when modal closes
            binding.addLocationFab.show()
            binding.quickLocationButton.show()
            // Disable back button callback
            backPressedCallback.isEnabled = false
        }

        Log.d("PhotoGallery", "=== Modal opened successfully ===")
    }

    /**
     * The save itself is performed by performImageDownload in the activity's coroutine scope, so
     * it is cancelled if the activity is destroyed.
     */
    private fun downloadImage(imagePath: String) {
        lifecycleScope.launch {
            performImageDownload(imagePath, this@MainActivity)
        }
    }

    /**
     * Shares a stored image through a content URI rather than a file path, so the receiving app
     * needs no storage permission.
     */
    private fun shareImage(imagePath: String) {
        try {
            val imageFile = File(imagePath)
            // The authority is the package name plus .fileprovider and must match the provider
            // declared for the app; getUriForFile throws for a file outside that provider's
            // configured paths, which lands in the catch below.
            val imageUri = FileProvider.getUriForFile(
                this,
                "${packageName}.fileprovider",
                imageFile
            )

            val shareIntent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_STREAM, imageUri)
                putExtra(Intent.EXTRA_TEXT, "Charging location image from PEVPlugShare")
                type = "image/jpeg"
                // Grants the chosen receiver temporary read access to the URI.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }

            // Failures, including a missing matching activity or a bad URI, end in a toast and a
            // log entry.
            startActivity(Intent.createChooser(shareIntent, "Share image"))
        } catch (e: Exception) {
            Toast.makeText(
                this,
                "Failed to share image: ${e.message}",
                Toast.LENGTH_SHORT
            ).show()
            android.util.Log.e("MainActivity", "Error sharing image", e)
        }
    }

    /**
     * Reads HIGHLIGHT_LOCATION_ID from the intent; a missing or empty id does nothing.
     */
    private fun handleHighlightIntent(intent: Intent) {
        val locationId = intent.getStringExtra("HIGHLIGHT_LOCATION_ID")
        if (locationId != null && locationId.isNotEmpty()) {
            highlightLocation(locationId)
        }
    }

    /**
     * Waits, looks up the id in the adapter's current list, scrolls to it and highlights it; if
     * the list is not ready or lacks the id the user gets a toast.
     */
    private fun highlightLocation(locationId: String) {
        lifecycleScope.launch {
            // Wait for list to load
            kotlinx.coroutines.delay(500)

            // Find position in current adapter list
            val adapter = adapter ?: return@launch
            val currentList = adapter.currentList
            // indexOfFirst returns -1 when the id is not in the current list, which selects the
            // toast branch.
            val position = currentList.indexOfFirst { it.id == locationId }

            if (position != -1) {
                // Scroll to position
                val layoutManager = binding.locationRecyclerView.layoutManager as? LinearLayoutManager
                // Offsets the row from the top of the list; for a list 1600 pixels tall the row
                // lands 600 pixels down, somewhat above the middle.
                layoutManager?.scrollToPositionWithOffset(
                    position,
                    binding.locationRecyclerView.height / 2 - 200
                )

                // Highlight the item
                adapter.highlightLocation(locationId)

                // The highlight is cleared in its own coroutine, so this one finishes right after
                // scrolling.
                lifecycleScope.launch {
                    // Clearing is delegated to clearHighlightAfterDelay with the same adapter
                    // instance that was highlighted.
                    clearHighlightAfterDelay(adapter)
                }

            } else {
                Toast.makeText(
                    this@MainActivity,
                    "Location not found in list",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Builds the filter dialog from the current FilterState, lets the chips toggle freely, and
     * only writes back when Apply runs handleDialogClick.
     */
    private fun showFilterDialog() {
        val dialogView = layoutInflater.inflate(R.layout.dialog_filter, null)

        // Reading the value snapshot means the dialog shows the filter as it was when opened;
        // later changes do not update it.
        val currentFilter = viewModel.filterState.value

        // Cost chips
        val costFree = dialogView.findViewById<TextView>(R.id.costFree)
        val costPaid = dialogView.findViewById<TextView>(R.id.costPaid)

        // Status
        val openNowCheckbox = dialogView.findViewById<CheckBox>(R.id.openNowCheckbox)

        // Sockets
        val socketsRangeSlider = dialogView.findViewById<RangeSlider>(R.id.socketsRangeSlider)
        val minSocketsLabel = dialogView.findViewById<TextView>(R.id.minSocketsLabel)
        val maxSocketsLabel = dialogView.findViewById<TextView>(R.id.maxSocketsLabel)

        // Access chips
        val accessPublic = dialogView.findViewById<TextView>(R.id.accessPublic)
        val accessPrivate = dialogView.findViewById<TextView>(R.id.accessPrivate)

        // Socket type chips
        val socketAS3112 = dialogView.findViewById<TextView>(R.id.socketAS3112)
        val socketType2 = dialogView.findViewById<TextView>(R.id.socketType2)
        val socketTesla = dialogView.findViewById<TextView>(R.id.socketTesla)
        val socketCCS2 = dialogView.findViewById<TextView>(R.id.socketCCS2)
        val socketCHAdeMO = dialogView.findViewById<TextView>(R.id.socketCHAdeMO)
        val socketType1 = dialogView.findViewById<TextView>(R.id.socketType1)
        val socketWallSocket = dialogView.findViewById<TextView>(R.id.socketWallSocket)
        val socketCaravan = dialogView.findViewById<TextView>(R.id.socketCaravan)
        val socketOther = dialogView.findViewById<TextView>(R.id.socketOther)

        // Initialize cost chips
        costFree.isSelected = currentFilter.costFilter == CostFilter.FREE
        costPaid.isSelected = currentFilter.costFilter == CostFilter.PAID

        // Initialize open now checkbox
        openNowCheckbox.isChecked = currentFilter.openNowOnly

        // Initialize sockets slider
        socketsRangeSlider.values = listOf(currentFilter.minSockets.toFloat(), currentFilter.maxSockets.toFloat())

        // Initialize access chips
        accessPublic.isSelected = currentFilter.accessFilter == AccessFilter.PUBLIC
        accessPrivate.isSelected = currentFilter.accessFilter == AccessFilter.PRIVATE

        // Initialize socket type chips
        socketAS3112.isSelected = currentFilter.socketTypes.contains(SocketType.AS3112)
        socketType2.isSelected = currentFilter.socketTypes.contains(SocketType.TYPE2)
        socketTesla.isSelected = currentFilter.socketTypes.contains(SocketType.TESLA)
        socketCCS2.isSelected = currentFilter.socketTypes.contains(SocketType.CCS2)
        socketCHAdeMO.isSelected = currentFilter.socketTypes.contains(SocketType.CHADEMO)
        socketType1.isSelected = currentFilter.socketTypes.contains(SocketType.TYPE1)
        socketWallSocket.isSelected = currentFilter.socketTypes.contains(SocketType.WALL_SOCKET)
        socketCaravan.isSelected = currentFilter.socketTypes.contains(SocketType.CARAVAN)
        socketOther.isSelected = currentFilter.socketTypes.contains(SocketType.OTHER)

        // Cost chip click handlers (multi-select)
        costFree.setOnClickListener {
            costFree.isSelected = !costFree.isSelected
        }
        costPaid.setOnClickListener {
            costPaid.isSelected = !costPaid.isSelected
        }

        // Access chip click handlers (multi-select)
        accessPublic.setOnClickListener {
            accessPublic.isSelected = !accessPublic.isSelected
        }
        accessPrivate.setOnClickListener {
            accessPrivate.isSelected = !accessPrivate.isSelected
        }

        // Socket type chip click handlers (multi-select)
        socketAS3112.setOnClickListener { socketAS3112.isSelected = !socketAS3112.isSelected }
        socketType2.setOnClickListener { socketType2.isSelected = !socketType2.isSelected }
        socketTesla.setOnClickListener { socketTesla.isSelected = !socketTesla.isSelected }
        socketCCS2.setOnClickListener { socketCCS2.isSelected = !socketCCS2.isSelected }
        socketCHAdeMO.setOnClickListener { socketCHAdeMO.isSelected = !socketCHAdeMO.isSelected }
        socketType1.setOnClickListener { socketType1.isSelected = !socketType1.isSelected }
        socketWallSocket.setOnClickListener { socketWallSocket.isSelected = !socketWallSocket.isSelected }
        socketCaravan.setOnClickListener { socketCaravan.isSelected = !socketCaravan.isSelected }
        socketOther.setOnClickListener { socketOther.isSelected = !socketOther.isSelected }

        // Sockets range slider - Update labels when user drags
        socketsRangeSlider.addOnChangeListener { slider, _, _ ->
            val values = slider.values
            val minVal = values[0].toInt()
            val maxVal = values[1].toInt()

            minSocketsLabel.text = "Min: $minVal"
            // The top value is shown as 10+ once it reaches 10, so a maximum of 10 is presented as
            // open-ended.
            maxSocketsLabel.text = if (maxVal >= 10) "Max: 10+" else "Max: $maxVal"
        }

        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .create()

        // Reset button
        dialogView.findViewById<Button>(R.id.resetButton).setOnClickListener {
            // Reset goes straight to the view model and closes the dialog, discarding any chip
            // changes made in this session.
            viewModel.resetFilters()
            dialog.dismiss()
        }

        // Cancel button
        dialogView.findViewById<Button>(R.id.cancelButton).setOnClickListener {
            dialog.dismiss()
        }

        // Apply button
        dialogView.findViewById<Button>(R.id.applyButton).setOnClickListener(MainActivityOnClickListener(
            costFree, costPaid, accessPublic, accessPrivate, socketAS3112, socketType2, socketTesla,
            socketCCS2, socketCHAdeMO, socketType1, socketWallSocket, socketCaravan, socketOther,
            socketsRangeSlider, openNowCheckbox, this, dialog
        ))

        dialog.show()
    }

    companion object {
        /** The filter dialog's Apply handler, run through MainActivityOnClickListener. */
        fun handleDialogClick(
            costFree: TextView, costPaid: TextView, accessPublic: TextView, accessPrivate: TextView,
            socketAS3112: TextView, socketType2: TextView, socketTesla: TextView, socketCCS2: TextView,
            socketCHAdeMO: TextView, socketType1: TextView, socketWallSocket: TextView,
            socketCaravan: TextView, socketOther: TextView, socketsRangeSlider: RangeSlider,
            openNowCheckbox: CheckBox, activity: MainActivity, dialog: AlertDialog, v: android.view.View
        ) {
            // Get cost filter value from multi-select chips
            val costFilter = when {
                costFree.isSelected && costPaid.isSelected -> CostFilter.ALL
                costFree.isSelected -> CostFilter.FREE
                costPaid.isSelected -> CostFilter.PAID
                else -> CostFilter.ALL
            }

            // Same rule for access: both or neither gives ALL, a single chip narrows to that
            // access type.
            val accessFilter = when {
                accessPublic.isSelected && accessPrivate.isSelected -> AccessFilter.ALL
                accessPublic.isSelected -> AccessFilter.PUBLIC
                accessPrivate.isSelected -> AccessFilter.PRIVATE
                else -> AccessFilter.ALL
            }

            // Get socket types from multi-select chips
            val socketTypes = mutableSetOf<SocketType>()
            if (socketAS3112.isSelected) socketTypes.add(SocketType.AS3112)
            if (socketType2.isSelected) socketTypes.add(SocketType.TYPE2)
            if (socketTesla.isSelected) socketTypes.add(SocketType.TESLA)
            if (socketCCS2.isSelected) socketTypes.add(SocketType.CCS2)
            if (socketCHAdeMO.isSelected) socketTypes.add(SocketType.CHADEMO)
            if (socketType1.isSelected) socketTypes.add(SocketType.TYPE1)
            if (socketWallSocket.isSelected) socketTypes.add(SocketType.WALL_SOCKET)
            if (socketCaravan.isSelected) socketTypes.add(SocketType.CARAVAN)
            if (socketOther.isSelected) socketTypes.add(SocketType.OTHER)

            // Get range slider values
            val rangeValues = socketsRangeSlider.values
            val minSockets = rangeValues[0].toInt()
            val maxSockets = rangeValues[1].toInt()

            // Get open now checkbox value
            val openNowOnly = openNowCheckbox.isChecked

            // favoritesOnly is written as false here, so after Apply the favorites filter is off
            // until the heart button toggles it again.
            val newFilter = FilterState(
                costFilter = costFilter,
                openNowOnly = openNowOnly,
                minSockets = minSockets,
                maxSockets = maxSockets,
                accessFilter = accessFilter,
                socketTypes = socketTypes,
                favoritesOnly = false  // Favorites are toggled separately
            )

            // The view model emits the new state, and the filterState collector then refreshes the
            // buttons.
            activity.viewModel.updateFilter(newFilter)
            dialog.dismiss()
        }
    }

    /**
     * Only the favorites heart reflects filter state; the main filter button is reset to its plain
     * look on every call.
     */
    internal fun updateFilterButtonsAppearance(filterState: FilterState) {
        // Reset filter button color
        binding.toggleFilterButton.colorFilter = null

        // Keep toggleFilterButton in default state - filter status is shown in dialog only
        // No visual indication on main button

        // Update filterFavoritesButton based on favorites filter state
        if (filterState.favoritesOnly) {
            // Filled heart when showing favorites
            binding.filterFavoritesButton.setImageResource(R.drawable.ic_favourite_filled)
            binding.filterFavoritesButton.colorFilter = null  // Use the drawable's own color
        } else {
            // Faded heart when showing all locations
            binding.filterFavoritesButton.setImageResource(R.drawable.ic_favourite_faded)
            binding.filterFavoritesButton.colorFilter = null  // Use the drawable's own color
        }
    }

}
