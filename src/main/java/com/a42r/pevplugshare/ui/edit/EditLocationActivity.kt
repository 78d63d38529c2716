/*
 * Runs the add-or-edit location form. The view model holds the form and edit state, two collectors
 * push them into the views, and listeners write user changes back. Photos that are taken, picked
 * or passed in from quick-add are resized into a folder keyed by currentEditLocationId, each with
 * a photos row holding its focus area. While photos are still being copied, photosBeingProcessed
 * keeps submit disabled. Submit, delete and OsmAnd sync call helper functions in sibling files,
 * and sync results come back by local broadcast.
 */
package com.a42r.pevplugshare.ui.edit

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.MenuItem
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.PreferenceManager
import com.a42r.pevplugshare.R
import com.a42r.pevplugshare.ai.LocationDescriptionGenerator
import com.a42r.pevplugshare.ai.PhotoAnalysisResult
import com.a42r.pevplugshare.ai.PhotoAnalyzer
import com.a42r.pevplugshare.data.db.entity.PhotoEntity
import com.a42r.pevplugshare.data.model.Location
import com.a42r.pevplugshare.data.model.LocationAccessType
import com.a42r.pevplugshare.data.model.PhotoMetadata
import com.a42r.pevplugshare.data.remote.TokenManager
import com.a42r.pevplugshare.databinding.ActivityEditLocationBinding
import com.a42r.pevplugshare.databinding.DialogOsmandSyncPromptBinding
import com.a42r.pevplugshare.databinding.ItemPhotoThumbnailBinding
import com.a42r.pevplugshare.domain.repository.PhotoRepository
import com.a42r.pevplugshare.domain.repository.SavedForLaterRepository
import com.a42r.pevplugshare.services.OsmandBackgroundSyncService
import com.a42r.pevplugshare.util.ImageUtils
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Adds a location (no "location_id" extra, optionally with quick-add position and photos) or edits
 * one. Most of the screen's steps live in the extracted files beside this one.
 */
@AndroidEntryPoint
class EditLocationActivity : Hilt_EditLocationActivity() {

    companion object {
        private const val TAG = "EditLocationActivity"
    }

    @Inject
    lateinit var tokenManager: TokenManager

    @Inject
    lateinit var photoAnalyzer: PhotoAnalyzer

    @Inject
    lateinit var photoRepository: PhotoRepository

    @Inject
    lateinit var descriptionGenerator: LocationDescriptionGenerator

    @Inject
    lateinit var savedForLaterRepository: SavedForLaterRepository

    lateinit var binding: ActivityEditLocationBinding
    val viewModel: EditLocationViewModel by viewModels()

    /**
     * Absolute paths of the attached photos, in display order. Every change is pushed to the view
     * model through updatePhotoPaths.
     */
    val photoUris = mutableListOf<String>()
    /**
     * The add and pick paths check this cap against photoUris plus photosBeingProcessed, so photos
     * still being resized count toward it.
     */
    val maxPhotos = 5
    /**
     * Photos still being copied or resized. updateSubmitButtonState enables submit only at zero,
     * so every increment needs a matching decrement once that photo is handled.
     */
    var photosBeingProcessed = 0
    /**
     * Camera target file, read back when the TakePicture result arrives. Each launchCamera
     * replaces it with a new temp file.
     */
    var tempPhotoFile: File? = null
    /**
     * True while quick-add photos are being copied. It keeps the loading overlay up independently
     * of photosBeingProcessed.
     */
    var isProcessingQuickAddPhotos = false
    /**
     * Once this is set, a later sync result closes the screen even if the sync failed.
     */
    var submittedSuccessfully = false
    var savedForLaterId: String? = null
    var locationId: String? = null
    /**
     * Folder and photo id for this screen's photos; in add mode it becomes the new location's id.
     */
    var currentEditLocationId: String? = null
    var pendingSyncWithVerification = false
    var pendingSyncWithoutVerification = false
    /**
     * While this is set, a sync result is awaited and the sync button stays disabled. It is
     * cleared by syncResultReceiver or by the description dialog's buttons.
     */
    var waitingForSyncVerification = false

    /**
     * The previous form emission, compared field by field in updateUIFromFormData. It is null
     * until the first emission, so that emission writes every field.
     */
    private var lastFormData: EditLocationFormData? = null
    /**
     * Focus rectangles from the quick-add caller, keyed by each photo's original cache path.
     */
    private var focusAreas: Bundle? = null
    private var descriptionGenerationDialog: AlertDialog? = null

    // In SocketType order; socketTypeCode maps each label back to its SocketType name
    private val socketTypeLabels = listOf(
        "AU GPO (AS3112)", "Type 2 EV", "Tesla Charger", "CCS2/Combo", "CHAdeMO",
        "Type 1 (J1772)", "Wall Socket (15A)", "Caravan Plug", "Other EV Charger"
    )
    /**
     * Mutable because an opening-hours value loaded from a location that is not in the list is
     * appended to it.
     */
    private val openingHoursOptions = mutableListOf("24/7", "Business hours", "Daylight hours", "Varies")
    private lateinit var openingHoursAdapter: ArrayAdapter<String>

    /**
     * A save-new result adds a photo, so it is refused once photoUris is full. An in-place save
     * leaves photoUris unchanged and only updates that path's focus and thumbnail.
     */
    val imageEditor: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val outputPath = result.data?.getStringExtra(ImageEditorActivity.EXTRA_OUTPUT_PATH)
        if (result.resultCode != RESULT_OK || outputPath == null) return@registerForActivityResult
        val focusRectString = result.data?.getStringExtra(ImageEditorActivity.EXTRA_FOCUS_RECT)
        val isSaveNew = result.data?.getBooleanExtra(ImageEditorActivity.EXTRA_IS_SAVE_NEW, false) ?: false
        if (isSaveNew && photoUris.size >= maxPhotos) {
            Toast.makeText(this, "Maximum of $maxPhotos photos allowed", Toast.LENGTH_SHORT).show()
            return@registerForActivityResult
        }
        photosBeingProcessed++
        updateSubmitButtonState()
        lifecycleScope.launch {
            // A result with no focus rectangle removes the focus stored in preferences for that
            // path. savePhotoRecord then writes null into the row, so neither copy keeps an old
            // focus.
            if (focusRectString == null) {
                PreferenceManager.getDefaultSharedPreferences(this@EditLocationActivity).edit()
                    .remove("focus_$outputPath").apply()
            }
            savePhotoRecord(outputPath, focusRectString)
            if (isSaveNew) {
                photoUris.add(outputPath)
                viewModel.updatePhotoPaths(photoUris)
            }
            // All thumbnails are rebuilt so the edited image and its focus indicator are shown.
            showPhotoThumbnails()
            onPhotoProcessingFinished()
        }
    }

    private val takePicture = registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
        val sourceFile = tempPhotoFile
        // A cancelled capture or a missing temp file ends here, before the counter is raised.
        if (success && sourceFile != null) {
            photosBeingProcessed++
            updateSubmitButtonState()
            lifecycleScope.launch {
                // Resizing reads and writes files, so it runs on IO. onCameraPhotoSaved receives
                // both the resized file, which may be null, and the temp original.
                val resizedFile = withContext(Dispatchers.IO) { saveResizedPhoto(sourceFile) }
                onCameraPhotoSaved(this@EditLocationActivity, resizedFile, sourceFile)
            }
        }
    }

    private val requestCameraPermission = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            launchCamera()
        } else {
            Toast.makeText(this, "Camera permission denied. Cannot take photos.", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Only as many photos as there are free slots are accepted. With 3 attached, 1 in flight and 4
     * picked, 5 - 3 - 1 = 1 is taken and the cap toast shows. coerceAtLeast stops take from
     * receiving a negative count, which it would reject.
     */
    private val pickImages = registerForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        val accepted = uris.take((maxPhotos - photoUris.size - photosBeingProcessed).coerceAtLeast(0))
        if (accepted.size < uris.size) {
            Toast.makeText(this, "Maximum of $maxPhotos photos allowed", Toast.LENGTH_SHORT).show()
        }
        if (accepted.isEmpty()) return@registerForActivityResult
        // The counter is raised for the whole batch at once, so submit stays off until the last
        // photo is handled.
        photosBeingProcessed += accepted.size
        updateSubmitButtonState()
        // One at a time, so each photo gets the next free image index
        lifecycleScope.launch {
            accepted.forEach { uri ->
                try {
                    val sourceFile = withContext(Dispatchers.IO) { copyToCache(uri) }
                    // A uri the resolver cannot open yields null and is counted as handled, with
                    // no photo added.
                    if (sourceFile == null) {
                        onGalleryPhotoProcessed(this@EditLocationActivity)
                    } else {
                        val resizedFile = withContext(Dispatchers.IO) { saveResizedPhoto(sourceFile) }
                        // The cache copy is deleted once resizing returns. A failed resize passes
                        // null on to onGalleryPhotoSaved.
                        sourceFile.delete()
                        onGalleryPhotoSaved(this@EditLocationActivity, resizedFile)
                    }
                } catch (e: Exception) {
                    // An exception for one photo goes to the failure helper, and the loop
                    // continues with the next uri.
                    onGalleryPhotoFailed(this@EditLocationActivity, e)
                }
            }
        }
    }

    private val syncResultReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The spinner shown by generateAndSyncInBackground is hidden here, and the wait flag
            // is cleared so the sync button can be re-enabled.
            binding.progressBar.isVisible = false
            waitingForSyncVerification = false
            val success = intent.getBooleanExtra(OsmandBackgroundSyncService.EXTRA_SYNC_SUCCESS, false)
            Toast.makeText(
                this@EditLocationActivity,
                intent.getStringExtra(OsmandBackgroundSyncService.EXTRA_SYNC_MESSAGE),
                Toast.LENGTH_LONG
            ).show()
            // After a save the screen's work is done either way
            if (success || submittedSuccessfully) {
                setResult(RESULT_OK)
                finish()
            } else {
                // A failed sync before any save leaves the screen open and re-evaluates whether
                // sync is allowed.
                updateSyncButtonState()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Dialogs restored after a rotation lose their callbacks, so each attach sets them; this
        // must come before super.onCreate, which restores them
        supportFragmentManager.addFragmentOnAttachListener { _, fragment ->
            when (fragment) {
                is AiDescriptionDialogFragment -> fragment.onDescriptionAccepted = ::applyAiDescription
                is MapLocationPickerDialogFragment -> fragment.setOnLocationSelectedListener(::applyPickedLocation)
            }
        }
        super.onCreate(savedInstanceState)
        binding = ActivityEditLocationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        locationId = intent.getStringExtra("location_id")
        savedForLaterId = intent.getStringExtra("saved_for_later_id")
        // The id is set here, before any photo can be added, because saveResizedPhoto and
        // savePhotoRecord require it to be non-null.
        currentEditLocationId = locationId ?: UUID.randomUUID().toString()
        focusAreas = intent.getBundleExtra("focus_areas")

        setupForm()
        setupButtons()

        // Registered before any sync can start and removed in onDestroy, so every result that
        // arrives while the screen exists reaches syncResultReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(
            syncResultReceiver,
            IntentFilter(OsmandBackgroundSyncService.ACTION_SYNC_RESULT)
        )

        // Both collectors run in lifecycleScope and stop when the activity is destroyed.
        lifecycleScope.launch { viewModel.editState.collect(EditLocationStateCollector(this@EditLocationActivity)) }
        lifecycleScope.launch { viewModel.formData.collect(EditLocationFormDataCollector(this@EditLocationActivity)) }

        val id = locationId
        // Edit mode loads the stored location. Add mode starts an empty form and may seed the
        // position and photos from the intent.
        if (id != null) {
            viewModel.loadLocation(id)
        } else {
            val quickAddPhotos = intent.getStringArrayListExtra("photo_paths")
            // Set before Ready is collected, so the form stays hidden while the photos are copied
            isProcessingQuickAddPhotos = !quickAddPhotos.isNullOrEmpty()
            viewModel.initializeForAddMode()
            // Both extras must be present. The position is then set and a reverse geocode fills in
            // the address.
            if (intent.hasExtra("latitude") && intent.hasExtra("longitude")) {
                val latitude = intent.getDoubleExtra("latitude", 0.0)
                val longitude = intent.getDoubleExtra("longitude", 0.0)
                viewModel.updateLocation(latitude, longitude)
                reverseGeocode(latitude, longitude)
            }
            if (quickAddPhotos != null && isProcessingQuickAddPhotos) {
                loadQuickAddPhotos(quickAddPhotos)
            }
        }
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy, so no later sync broadcast reaches this screen's
        // views.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncResultReceiver)
        super.onDestroy()
    }

    fun isAddMode(): Boolean = locationId == null

    private fun setupForm() {
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.toolbar.menu.add("AI description").apply {
            setIcon(R.drawable.ic_generate_description)
            setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
            setOnMenuItemClickListener { showAiDescriptionDialog(); true }
        }

        // The spinner shows readable labels, and socketTypeCode turns a chosen label back into the
        // stored code.
        binding.socketTypeSpinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, socketTypeLabels)
            .apply { setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }
        openingHoursAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, openingHoursOptions)
            .apply { setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }
        binding.openingHoursSpinner.adapter = openingHoursAdapter

        // Only the checked event is handled; the other button's unchecked event is ignored, so
        // showAccessType runs once per switch.
        binding.accessTypeToggle.addOnButtonCheckedListener { _, checkedId, isChecked ->
            if (isChecked) showAccessType(checkedId == binding.publicButton.id)
        }
        binding.feeCheckbox.setOnCheckedChangeListener { _, isChecked ->
            binding.feeDetailsSection.isVisible = isChecked
            binding.feeIndicator.isVisible = isChecked
        }
        // The tag carries the favourite state, and a tap flips it.
        binding.favoriteIndicator.setOnClickListener {
            showFavorite(binding.favoriteIndicator.tag != "favorite")
        }
        gpoButtons().forEach { (button, count) ->
            button.isCheckable = true
            // The GPO count is read from the view model on submit, not from these buttons
            button.setOnClickListener {
                viewModel.updateGpoCount(count)
                // The buttons are redrawn from the view model. A tap on the count that is already
                // checked, which a checkable button would untoggle, therefore stays checked.
                showGpoCount(viewModel.formData.value.gpoCount)
            }
        }
        binding.toggleAdditionalLocationInfoButton.setOnClickListener {
            val expand = !binding.additionalLocationInfoContainer.isVisible
            binding.additionalLocationInfoContainer.isVisible = expand
            binding.toggleAdditionalLocationInfoButton.setImageResource(
                if (expand) R.drawable.ic_expand_less else R.drawable.ic_expand_more
            )
        }
    }

    private fun setupButtons() {
        binding.buttonCancel.setOnClickListener { finish() }
        binding.buttonSubmit.setOnClickListener { submit() }
        binding.buttonDelete.setOnClickListener { confirmDelete() }
        binding.buttonSyncToOsmand.setOnClickListener { syncToOsmand() }
        binding.addPhotoButton.setOnClickListener { showAddPhotoOptions() }
        binding.analyzePhotosButton.setOnClickListener { analyzePhotos() }
        binding.buttonParseDescription.setOnClickListener { parseDescription() }
        binding.mapLocationButton.setOnClickListener {
            val form = viewModel.formData.value
            MapLocationPickerDialogFragment.newInstance(form.latitude, form.longitude)
                .show(supportFragmentManager, "map_location_picker")
        }
        binding.reverseGeocodeButton.setOnClickListener {
            val form = viewModel.formData.value
            reverseGeocode(form.latitude, form.longitude)
        }
    }

    /**
     * Each button's count. 11 stands for the 10+ choice, the same cap that showPhotoAnalysis
     * applies to detected socket counts.
     */
    private fun gpoButtons() = listOf(
        binding.socket1Button to 1,
        binding.socket2Button to 2,
        binding.socket4Button to 4,
        binding.socket10Button to 10,
        binding.socket10PlusButton to 11
    )

    fun initializeUIForAddMode() {
        binding.toolbar.setTitle(R.string.add_location_title)
        binding.buttonDelete.isVisible = false
        binding.buttonSyncToOsmand.isVisible = false
    }

    fun populateFormFromLocation(location: Location) {
        // The fields come from the view model's form data; this adds the edit-mode parts
        binding.toolbar.title = "Edit Location"
        binding.buttonDelete.isVisible = true
        // Paths whose files no longer exist are dropped, so photoUris and the thumbnails list only
        // photos on disk.
        val existingPhotos = location.imagePaths.map { File(it) }.filter { it.exists() }
        photoUris.clear()
        photoUris.addAll(existingPhotos.map { it.absolutePath })
        // Thumbnails are drawn only after loadExistingPhotos returns.
        lifecycleScope.launch {
            loadExistingPhotos(existingPhotos, PreferenceManager.getDefaultSharedPreferences(this@EditLocationActivity))
            showPhotoThumbnails()
        }
    }

    /**
     * Writes only the fields the view model changed since the last emission, so text typed into
     * the other fields is kept (the fields are read back into the view model on submit).
     */
    fun updateUIFromFormData(formData: EditLocationFormData) {
        val old = lastFormData
        lastFormData = formData
        fun text(input: EditText, field: (EditLocationFormData) -> String) {
            // Example: the user has typed "Cafe" into the name field, but the view model's name is
            // still empty. old.name equals formData.name, so the typed text stays. Only a changed
            // value, or the first emission, overwrites a field.
            if (old == null || field(old) != field(formData)) input.setText(field(formData))
        }
        text(binding.nameInput) { it.name }
        text(binding.businessNameInput) { it.businessName }
        text(binding.streetAddressInput) { it.streetAddress }
        text(binding.suburbInput) { it.suburb }
        text(binding.stateInput) { it.state }
        text(binding.postcodeInput) { it.postcode }
        text(binding.descriptionInput) { it.description }
        text(binding.additionalInfoInput) { it.additionalInfo }
        text(binding.providerNameInput) { it.providerName }
        text(binding.providerWebsiteInput) { it.providerWebsite }
        text(binding.chargingCostsInput) { it.chargingCosts }
        // indexOfFirst returns -1 when no label maps to the stored code, and coerceAtLeast turns
        // that into the first label.
        if (old?.socketTypes != formData.socketTypes) {
            binding.socketTypeSpinner.setSelection(
                socketTypeLabels.indexOfFirst { socketTypeCode(it) == formData.socketTypes }.coerceAtLeast(0)
            )
        }
        if (old?.openingHours != formData.openingHours && formData.openingHours.isNotBlank()) {
            // A value not yet offered, such as "Mon-Fri 9-5", is appended first so that indexOf
            // finds it. A blank value leaves the spinner unchanged.
            if (formData.openingHours !in openingHoursOptions) {
                openingHoursOptions.add(formData.openingHours)
                openingHoursAdapter.notifyDataSetChanged()
            }
            binding.openingHoursSpinner.setSelection(openingHoursOptions.indexOf(formData.openingHours))
        }
        if (old?.hasFee != formData.hasFee) binding.feeCheckbox.isChecked = formData.hasFee
        if (old?.accessType != formData.accessType) showAccessType(formData.accessType == "public")
        if (old?.isFavorite != formData.isFavorite) showFavorite(formData.isFavorite)
        // Redrawn on every emission, because a tap toggles a checkable button by itself and it
        // must be reset to the stored count.
        showGpoCount(formData.gpoCount)
        // 0.0, 0.0 means no position yet and clears the subtitle. Any other pair is shown to six
        // decimals, for example "-33.868800, 151.209300".
        binding.toolbar.subtitle = if (formData.latitude == 0.0 && formData.longitude == 0.0) {
            null
        } else {
            "%.6f, %.6f".format(formData.latitude, formData.longitude)
        }
    }

    private fun showAccessType(isPublic: Boolean) {
        // syncAndSubmit reads the access type back from this text
        binding.accessTypeText.text = if (isPublic) "Public" else "Private"
        binding.accessTypeIcon.setImageResource(if (isPublic) R.drawable.ic_public else R.drawable.ic_private)
        binding.accessTypeToggle.check(if (isPublic) binding.publicButton.id else binding.privateButton.id)
    }

    private fun showGpoCount(gpoCount: Int) {
        gpoButtons().forEach { (button, count) -> button.isChecked = count == gpoCount }
    }

    private fun showFavorite(isFavorite: Boolean) {
        // syncAndSubmit reads the favourite flag back from this tag
        binding.favoriteIndicator.tag = if (isFavorite) "favorite" else null
        binding.favoriteIndicator.setImageResource(
            if (isFavorite) R.drawable.ic_favorite else R.drawable.ic_favorite_border
        )
    }

    fun updateSubmitButtonState() {
        // Example: with two gallery photos in flight, submit stays off and the overlay stays up
        // until both are handled. The overlay also stays for quick-add copying, which does not use
        // the counter.
        binding.buttonSubmit.isEnabled = photosBeingProcessed == 0
        binding.photoLoadingOverlay.isVisible = photosBeingProcessed > 0 || isProcessingQuickAddPhotos
    }

    fun updateSyncButtonState() {
        // Sync sends the stored location, so it waits until edits are saved
        binding.buttonSyncToOsmand.isEnabled =
            !isAddMode() && !waitingForSyncVerification && !viewModel.hasChanges()
    }

    /**
     * Fills the address from the position. reverseGeocodeLocation reads only the position and id
     * of the location it is given.
     */
    private fun reverseGeocode(latitude: Double, longitude: Double) {
        // A name typed so far is kept: the geocoded name is used only when the name is blank
        viewModel.updateName(binding.nameInput.text.toString())
        // Read after the update, so form.name holds what is on screen.
        val form = viewModel.formData.value
        val position = Location(
            id = currentEditLocationId ?: "",
            name = form.name,
            latitude = latitude,
            longitude = longitude,
            socketTypes = emptyList(),
            publicPrivate = LocationAccessType.PUBLIC,
            gpoCount = form.gpoCount,
            color = "",
            icon = "",
            lastModified = 0L
        )
        // The geocode runs in lifecycleScope, so a lookup still pending when the screen closes is
        // cancelled.
        lifecycleScope.launch { reverseGeocodeLocation(viewModel, position) }
    }

    // ---------------------------------------------------------------- photos

    private fun loadQuickAddPhotos(paths: ArrayList<String>) {
        binding.photoLoadingOverlay.isVisible = true
        lifecycleScope.launch {
            // Copying runs on IO. photoUris is replaced back on the main thread before the
            // thumbnails are added.
            val newPermanentPaths = withContext(Dispatchers.IO) { processedPaths(paths) }
            replacePhotoUris(newPermanentPaths)
            newPermanentPaths.forEach { addPhotoThumbnail(File(it)) }
            isProcessingQuickAddPhotos = false
            updateSubmitButtonState()
            // The form is shown only now, once the copies exist.
            binding.formContainer.isVisible = true
        }
    }

    /**
     * Copies the quick-add photos into this screen's image folder, carries their focus areas over
     * to the new paths, and returns the new paths.
     */
    suspend fun processCachePhotos(paths: ArrayList<String>, editLocationId: String): List<String> {
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // mapNotNull drops photos whose resize fails, so the returned list can be shorter than
        // paths. Each photo asks findNextImageIndex again, so each one gets the index after the
        // previous one.
        return paths.mapNotNull { path ->
            val savedFile = ImageUtils.resizeAndSaveImage(this, File(path), editLocationId, findNextImageIndex(editLocationId))
                ?: return@mapNotNull null
            // Focus areas are keyed by the original cache path. Here they are stored again under
            // the new permanent path, both in preferences and in the photos row.
            val focusRectString = focusAreas?.getString(path)
            if (focusRectString != null) {
                prefs.edit().putString("focus_${savedFile.absolutePath}", focusRectString).apply()
            }
            savePhotoRecord(savedFile.absolutePath, focusRectString)
            savedFile.absolutePath
        }
    }

    /**
     * Returns one past the highest N among files named image_N.jpg, skipping names that do not
     * parse. Example: image_0 and image_3 give 4, and an empty folder gives -1 + 1 = 0.
     */
    private fun findNextImageIndex(id: String): Int =
        (ImageUtils.getLocationImages(this, id)
            .mapNotNull { it.name.removePrefix("image_").removeSuffix(".jpg").toIntOrNull() }
            .maxOrNull() ?: -1) + 1

    /** Saves a camera or gallery photo into this screen's image folder, with its photos row. */
    private suspend fun saveResizedPhoto(sourceFile: File): File? {
        // Relies on currentEditLocationId, set in onCreate; the !! throws if it is still null.
        val id = currentEditLocationId!!
        return ImageUtils.resizeAndSaveImage(this, sourceFile, id, findNextImageIndex(id))
            ?.also { savePhotoRecord(it.absolutePath, null) }
    }

    /**
     * nanoTime keeps the file names of separate picks apart. The result is null when the resolver
     * returns no stream, which the caller counts as a photo handled without being added.
     */
    private fun copyToCache(uri: Uri): File? =
        contentResolver.openInputStream(uri)?.use { input ->
            File(cacheDir, "gallery_${System.nanoTime()}.jpg").also { file ->
                file.outputStream().use { input.copyTo(it) }
            }
        }

    /**
     * Stores the photo's focus in its photos row, adding the row if there is none.
     */
    private suspend fun savePhotoRecord(filePath: String, focusRectString: String?) {
        // Any repository failure is only logged, so a missing photos row never stops the photo
        // itself from being added.
        try {
            val photoEntity = photoRepository.getPhotoByFilePath(filePath)
            // An existing row keeps its id and timestamp, and only its focus changes. A new row is
            // filed under currentEditLocationId.
            if (photoEntity != null) {
                photoRepository.updatePhoto(photoEntity.copy(focusRectString = focusRectString))
            } else {
                photoRepository.insertPhoto(
                    PhotoEntity(
                        id = UUID.randomUUID().toString(),
                        locationId = currentEditLocationId!!,
                        filePath = filePath,
                        timestamp = System.currentTimeMillis(),
                        focusRectString = focusRectString
                    )
                )
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error saving photo record for $filePath: ${e.message}", e)
        }
    }

    private fun showAddPhotoOptions() {
        // Photos in flight are counted too, so the menu is not offered when pending photos would
        // fill the last slots.
        if (photoUris.size + photosBeingProcessed >= maxPhotos) {
            Toast.makeText(this, "Maximum of $maxPhotos photos allowed", Toast.LENGTH_SHORT).show()
            return
        }
        AlertDialog.Builder(this)
            .setTitle(R.string.add_photo)
            .setItems(arrayOf("Take photo", "Choose from gallery")) { _, which ->
                if (which == 0) takePhoto() else pickImages.launch("image/*")
            }
            .show()
    }

    private fun takePhoto() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            launchCamera()
        } else {
            requestCameraPermission.launch(Manifest.permission.CAMERA)
        }
    }

    private fun launchCamera() {
        // A new temp file is made in the app's external pictures folder each time. FileProvider
        // turns it into a uri the camera can write to, under the authority
        // "<package>.fileprovider".
        val photoFile = File.createTempFile("EDIT_LOC_", ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES))
        tempPhotoFile = photoFile
        takePicture.launch(FileProvider.getUriForFile(this, "$packageName.fileprovider", photoFile))
    }

    fun addPhotoThumbnail(file: File) {
        val item = ItemPhotoThumbnailBinding.inflate(layoutInflater, binding.photosContainer, false)
        // Thumbnails go before the add-photo card
        binding.photosContainer.addView(item.root, binding.photosContainer.indexOfChild(binding.addPhotoButton))
        item.root.setOnClickListener {
            // Edited in place, so the focus stored for the output path is the one the editor reads
            lifecycleScope.launch(Dispatchers.IO) { loadFocusForEdit(file, file) }
        }
        item.root.setOnLongClickListener {
            lifecycleScope.launch(Dispatchers.IO) { showFocusToast(file.absolutePath) }
            true
        }
        // Removal updates photoUris, the container and the view model. The image file and its
        // photos row stay in place.
        item.removePhotoButton.setOnClickListener {
            photoUris.remove(file.absolutePath)
            binding.photosContainer.removeView(item.root)
            viewModel.updatePhotoPaths(photoUris)
        }
        // Decoding runs on IO; loadPhotoThumbnail is handed the image view and focus indicator to
        // fill.
        lifecycleScope.launch(Dispatchers.IO) {
            loadPhotoThumbnail(file.absolutePath, file, item.thumbnailImage, item.focusIndicator)
        }
    }

    private fun showPhotoThumbnails() {
        // toList copies the children first, so none are skipped while views are removed. Every
        // view except the add-photo card goes, and then one thumbnail per path is added back in
        // order.
        binding.photosContainer.children.filter { it != binding.addPhotoButton }.toList()
            .forEach { binding.photosContainer.removeView(it) }
        photoUris.forEach { addPhotoThumbnail(File(it)) }
    }

    // ---------------------------------------------------------------- AI

    private fun analyzePhotos() {
        val apiKey = tokenManager.getOpenRouterApiKey()
        // Both checks come before the spinner appears, so a missing key or an empty photo list
        // sends no request.
        if (apiKey.isNullOrEmpty()) {
            Toast.makeText(this, "Connect OpenRouter in Settings to analyse photos", Toast.LENGTH_SHORT).show()
            return
        }
        if (photoUris.isEmpty()) {
            Toast.makeText(this, "Add photos first", Toast.LENGTH_SHORT).show()
            return
        }
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // Only photos with a stored, parseable focus area go into the map; the rest are sent
        // without one.
        val photoFocusAreas = photoUris.mapNotNull { path ->
            prefs.getString("focus_$path", null)?.let { PhotoMetadata.deserializeRectF(it) }?.let { path to it }
        }.toMap()
        binding.progressBar.isVisible = true
        lifecycleScope.launch {
            val result = photoAnalyzer.analyzePhotos(photoUris.map { File(it) }, apiKey, photoFocusAreas)
            binding.progressBar.isVisible = false
            result.onSuccess { showPhotoAnalysis(it) }
                .onFailure {
                    Toast.makeText(this@EditLocationActivity, "Photo analysis failed: ${it.message}", Toast.LENGTH_LONG).show()
                }
        }
    }

    private fun showPhotoAnalysis(analysis: PhotoAnalysisResult) {
        // The notes are the non-null text parts plus every warning. They fill both the dialog and,
        // on Apply, the additional info.
        val notes = listOfNotNull(
            analysis.socketLocationDescription,
            analysis.locationDetails,
            analysis.powerRating?.let { "Power: $it" }
        ) + analysis.warnings
        val summary = buildString {
            appendLine("Sockets: ${analysis.socketCount ?: "unknown"}")
            if (analysis.socketTypes.isNotEmpty()) appendLine("Types: ${analysis.socketTypes.joinToString(", ")}")
            notes.forEach { appendLine(it) }
        }
        AlertDialog.Builder(this)
            .setTitle("Photo analysis")
            .setMessage(summary)
            .setPositiveButton("Apply") { _, _ ->
                // 11 stands for "10+"
                analysis.socketCount?.let { viewModel.updateGpoCount(minOf(it, 11)) }
                // Only the first detected type is applied, through the same label-to-code mapping
                // as the spinner. A count of 14 has already become 11 above.
                analysis.socketTypes.firstOrNull()?.let { viewModel.updateSocketTypes(socketTypeCode(it)) }
                // The notes are joined with single spaces and passed on as the additional info.
                if (notes.isNotEmpty()) viewModel.updateAdditionalInfo(notes.joinToString(" "))
            }
            .setNegativeButton(R.string.cancel_button, null)
            .show()
    }

    private fun parseDescription() {
        binding.progressBar.isVisible = true
        // The callback hides the spinner and shows either the success text or the error.
        viewModel.parseDescription(binding.descriptionInput.text.toString()) { parsedData, error ->
            binding.progressBar.isVisible = false
            Toast.makeText(
                this,
                if (parsedData != null) "Fields filled from description" else error,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun showAiDescriptionDialog() {
        // The dialog gets the form as shown on screen, read from the views, except the GPO count,
        // which comes from the view model.
        AiDescriptionDialogFragment.newInstance(
            locationName = binding.nameInput.text.toString(),
            accessType = if (binding.accessTypeText.text == "Public") LocationAccessType.PUBLIC else LocationAccessType.PRIVATE,
            hasFee = binding.feeCheckbox.isChecked,
            chargingPoints = viewModel.formData.value.gpoCount,
            socketTypes = listOf(binding.socketTypeSpinner.selectedItem.toString()),
            openingHours = binding.openingHoursSpinner.selectedItem?.toString(),
            capacity = binding.chargingCostsInput.text.toString(),
            additionalInfo = binding.additionalInfoInput.text.toString(),
            originalDescription = binding.descriptionInput.text.toString(),
            onAccept = ::applyAiDescription
        ).show(supportFragmentManager, "ai_description")
    }

    private fun applyAiDescription(description: String) {
        binding.descriptionInput.setText(description)
        viewModel.updateDescription(description)
    }

    private fun applyPickedLocation(latitude: Double, longitude: Double) {
        viewModel.updateLocation(latitude, longitude)
        reverseGeocode(latitude, longitude)
    }

    // ---------------------------------------------------------------- submit, delete, sync

    private fun submit() {
        val id = locationId
        // Add mode always saves without syncing. Edit mode offers OsmAnd sync only when
        // sync-on-update is set in TokenManager.
        when {
            // A new location keeps the id its photos were stored under
            id == null -> lifecycleScope.launch { syncAndSubmit(this@EditLocationActivity, currentEditLocationId!!, false, false) }
            tokenManager.getSyncToOsmandOnUpdate() -> showOsmandSyncPrompt(id)
            else -> lifecycleScope.launch { syncAndSubmit(this@EditLocationActivity, id, false, false) }
        }
    }

    private fun showOsmandSyncPrompt(id: String) {
        val prompt = DialogOsmandSyncPromptBinding.inflate(layoutInflater)
        // The verify box starts from the stored preference and is read when Sync is tapped.
        prompt.checkboxVerifyDescription.isChecked = tokenManager.getVerifyDescriptionBeforeSync()
        val dialog = AlertDialog.Builder(this).setView(prompt.root).create()
        prompt.buttonSyncToOsmand.setOnClickListener {
            dialog.dismiss()
            lifecycleScope.launch {
                syncAndSubmit(this@EditLocationActivity, id, true, prompt.checkboxVerifyDescription.isChecked)
            }
        }
        // Saves without syncing
        prompt.buttonCancel.setOnClickListener {
            dialog.dismiss()
            lifecycleScope.launch { syncAndSubmit(this@EditLocationActivity, id, false, false) }
        }
        dialog.show()
    }

    private fun confirmDelete() {
        // Only edit mode has a stored location to delete.
        val id = locationId ?: return
        AlertDialog.Builder(this)
            .setTitle(R.string.delete_button)
            .setMessage("Delete this location and its photos?")
            .setPositiveButton(R.string.yes) { _, _ -> viewModel.deleteLocation(id) }
            .setNegativeButton(R.string.no, null)
            .show()
    }

    private fun syncToOsmand() {
        val id = locationId ?: return
        // With verification on, a modal covers the wait for the generated description, and the
        // user can edit it before syncing. Otherwise the service generates the description and
        // syncs in the background.
        if (tokenManager.getVerifyDescriptionBeforeSync()) {
            showDescriptionGenerationModal()
            lifecycleScope.launch {
                viewModel.generateDescriptionFromLocation(id)
                    .onSuccess { hideModalAndShowSyncDescription(it) }
                    .onFailure { showSyncDescriptionFailure(it) }
            }
        } else {
            generateAndSyncInBackground(id)
        }
    }

    fun showDescriptionVerificationAndSync(locationId: String) {
        showDescriptionGenerationModal()
        lifecycleScope.launch {
            // On success the user checks the text before syncing. On failure the error goes to
            // finishAfterVerificationFailure.
            viewModel.generateDescriptionFromLocation(locationId)
                .onSuccess { hideModalAndShowVerificationDescription(locationId, it) }
                .onFailure { finishAfterVerificationFailure(it) }
        }
    }

    fun generateAndSyncInBackground(locationId: String) {
        // The spinner stays until syncResultReceiver hides it.
        binding.progressBar.isVisible = true
        // Without AI settings the service syncs the stored description as it is
        startService(
            Intent(this, OsmandBackgroundSyncService::class.java)
                .putExtra(OsmandBackgroundSyncService.EXTRA_LOCATION_ID, locationId)
                .putExtra(OsmandBackgroundSyncService.EXTRA_GENERATE_DESCRIPTION, tokenManager.isAiAnalysisEnabled())
                .putExtra(OsmandBackgroundSyncService.EXTRA_DESCRIPTION, viewModel.formData.value.description)
        )
    }

    private fun showDescriptionGenerationModal() {
        // It is not cancelable, so only hideDescriptionGenerationModal closes it.
        descriptionGenerationDialog = AlertDialog.Builder(this)
            .setMessage("Generating description…")
            .setCancelable(false)
            .show()
    }

    fun hideDescriptionGenerationModal() {
        descriptionGenerationDialog?.dismiss()
        // The field is cleared, so a second call does nothing.
        descriptionGenerationDialog = null
    }

    fun showSyncDescriptionModal(generatedDescription: String) {
        // This path assumes edit mode, since locationId!! throws when it is null. Cancel only
        // closes the dialog.
        showDescriptionForSync(generatedDescription, onSync = { syncWithDescription(locationId!!, it) }, onCancel = {})
    }

    fun showGeneratedDescriptionConfirmation(locationId: String, description: String) {
        showDescriptionForSync(
            description,
            onSync = {
                waitingForSyncVerification = false
                syncWithDescription(locationId, it)
            },
            onCancel = {
                // The location is already saved; only the sync is skipped
                waitingForSyncVerification = false
                setResult(RESULT_OK)
                finish()
            }
        )
    }

    private fun showDescriptionForSync(description: String, onSync: (String) -> Unit, onCancel: () -> Unit) {
        // The generated text is editable, and whatever the field holds when Sync is tapped is what
        // gets synced.
        val input = EditText(this).apply { setText(description) }
        AlertDialog.Builder(this)
            .setTitle("Description for OsmAnd")
            .setView(input)
            .setCancelable(false)
            .setPositiveButton("Sync") { _, _ -> onSync(input.text.toString()) }
            .setNegativeButton(R.string.cancel_button) { _, _ -> onCancel() }
            .show()
    }

    private fun syncWithDescription(locationId: String, description: String) {
        // Updating first, so the outcome is collected even when the state was already UpdateSuccess
        viewModel._editState.value = EditLocationState.Updating
        // The sync runs in lifecycleScope, and its outcome reaches the screen through the edit
        // state that was just set.
        lifecycleScope.launch { syncToOsmandWithDescription(viewModel, locationId, description) }
    }
}
