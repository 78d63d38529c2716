/*
 * Runs a photo-first flow for adding a location. The user picks gallery images or takes camera
 * shots, each image is copied into the app cache together with its extracted metadata, and a
 * position is taken from the first photo carrying GPS data or else from the device. The photos
 * then pass through an editor before everything is handed to EditLocationActivity.
 * selectedPhotoPaths and photoMetadata are the shared state: both are keyed by the cached absolute
 * path, filled in processPhotoUris, rewritten after editing, and carried across recreation through
 * the instance-state bundle. currentStep decides whether a finished batch shows the take-another
 * dialog or moves straight on, and the camera path can instead end early by storing a
 * save-for-later entry.
 */
package com.a42r.pevplugshare.ui.quicklocation

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import com.a42r.pevplugshare.data.db.entity.SavedForLaterEntity
import com.a42r.pevplugshare.data.model.PhotoMetadata
import com.a42r.pevplugshare.data.remote.TokenManager
import com.a42r.pevplugshare.databinding.ActivityQuickLocationBinding
import com.a42r.pevplugshare.domain.repository.SavedForLaterRepository
import com.a42r.pevplugshare.ui.edit.EditLocationActivity
import com.a42r.pevplugshare.util.PhotoUtils
import com.a42r.pevplugshare.util.QuickLocationPrefs
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.CancellationTokenSource
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Activity for Quick Add Location - lets users select or take photos,
 * pick a location, and continue to adding the location.
 */
@AndroidEntryPoint
class QuickLocationActivity : com.a42r.pevplugshare.ui.quicklocation.Hilt_QuickLocationActivity() {

    /**
     * Each metadata entry is written under KEY_METADATA_PREFIX followed by its photo path, and the
     * list of those paths goes under KEY_METADATA_KEYS, so onCreate knows exactly which per-photo
     * keys to read back.
     */
    companion object {
        // Keys for onSaveInstanceState
        private const val KEY_SELECTED_PHOTO_PATHS = "selected_photo_paths"
        private const val KEY_SELECTED_LATITUDE = "selected_latitude"
        private const val KEY_SELECTED_LONGITUDE = "selected_longitude"
        private const val KEY_SELECTED_BEARING = "selected_bearing"
        private const val KEY_CURRENT_STEP = "current_step"
        private const val KEY_METADATA_KEYS = "metadata_keys"
        private const val KEY_METADATA_PREFIX = "metadata_"
        private const val KEY_CURRENT_PHOTO_URI = "current_photo_uri"
    }

    private lateinit var binding: ActivityQuickLocationBinding
    /**
     * Assigned in onCreate, which must run before getCurrentLocation touches it.
     */
    lateinit var fusedLocationClient: FusedLocationProviderClient


    /**
     * Only isAiAnalysisEnabled is read, and only to choose the route taken after photo editing.
     */
    @Inject
    lateinit var tokenManager: TokenManager

    /**
     * Receives the SavedForLaterEntity built in saveForLaterWithLocation.
     */
    @Inject
    lateinit var savedForLaterRepository: SavedForLaterRepository

    // State
    internal val selectedPhotoPaths = mutableListOf<String>()
    /**
     * Keys are the same cached absolute paths held in selectedPhotoPaths, so a lookup works only
     * for paths produced by copyPhotoToCache or restored from the bundle.
     */
    internal val photoMetadata = mutableMapOf<String, PhotoMetadata>()
    /**
     * FileProvider content URI of the file the camera writes into; TakePicture reports only a
     * success flag, so this field is the only record of where the shot went and is kept in saved
     * state.
     */
    private var currentPhotoUri: Uri? = null
    /**
     * Latitude and longitude are written together and stay null until a location is chosen, while
     * the bearing is only ever filled from photo EXIF data.
     */
    private var selectedLatitude: Double? = null
    private var selectedLongitude: Double? = null
    private var selectedBearing: Float? = null
    /**
     * Besides tracking progress, TAKE_PHOTOS here makes processPhotoUris show the take-another
     * dialog instead of moving on.
     */
    internal var currentStep = Step.SELECT_PHOTOS
    /**
     * True when the permission check or request succeeds, and always true below API 29 where the
     * permission does not exist.
     */
    private var hasMediaLocationPermission = false

    // Track operation type for proper flow handling
    enum class Step {
        SELECT_PHOTOS,
        TAKE_PHOTOS,
        PICK_LOCATION,
        EDIT_PHOTOS,
        AI_ANALYSIS,
        ADD_LOCATION
    }

    // Coroutine scope for async operations
    private val job = Job()
    /**
     * Work runs on the main dispatcher unless a block switches, and cancelling job in onDestroy
     * stops any coroutine still running when the activity goes away.
     */
    private val scope = CoroutineScope(Dispatchers.Main + job)

    // Permission launcher for media access
    private val requestMediaLocationPermission = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        hasMediaLocationPermission = isGranted
        // The result is only recorded and reported; the flow continues either way, with metadata
        // possibly lacking location.
        if (isGranted) {
            Log.d("QuickLocationActivity", "ACCESS_MEDIA_LOCATION permission granted")
        } else {
            Log.w("QuickLocationActivity", "ACCESS_MEDIA_LOCATION permission denied - location data from images may not be available")
            Toast.makeText(
                this,
                "Media location permission denied - image location data may be unavailable",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    // Permission launcher for camera
    private val requestCameraPermission = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            Log.d("QuickLocationActivity", "CAMERA permission granted")
            // Launching right away spares the user a second tap after granting access.
            launchCamera()
        } else {
            Log.w("QuickLocationActivity", "CAMERA permission denied")
            Toast.makeText(
                this,
                "Camera permission denied. Cannot take photos.",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    // Photo picker launcher
    private val selectPhotos = registerForActivityResult(
        ActivityResultContracts.GetMultipleContents()
    ) { uris ->
        if (uris.isNotEmpty()) {
            Log.d("QuickLocationActivity", "Selected ${uris.size} photos")
            processPhotoUris(uris)
        } else {
            // User cancelled photo selection, re-show the buttons
            binding.loadingContainer.visibility = View.GONE
            binding.contentContainer.visibility = View.VISIBLE
        }
    }

    // Camera launcher for taking photos
    private val takeCameraPhoto = registerForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { success ->
        if (success && currentPhotoUri != null) {
            Log.d("QuickLocationActivity", "Photo taken: $currentPhotoUri")
            // Process the captured photo
            processPhotoUris(listOf(currentPhotoUri!!))
        }
    }

    // Photo editor launcher
    private val startPhotoEditor = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        binding.loadingContainer.visibility = View.GONE
        binding.contentContainer.visibility = View.VISIBLE
        if (result.resultCode == Activity.RESULT_OK) {
            val editedPaths = result.data?.getStringArrayListExtra("edited_photo_paths")
            val focusAreas = result.data?.getBundleExtra("focus_areas")
            // Edited paths replace the whole list, because the editor may have removed or replaced
            // photos.
            if (editedPaths != null) {
                selectedPhotoPaths.clear()
                selectedPhotoPaths.addAll(editedPaths)
            }
            if (focusAreas != null) {
                // A rect is applied only to paths that already have a metadata entry; a path
                // unknown to photoMetadata gets no focus area.
                for (path in selectedPhotoPaths) {
                    val rectString = focusAreas.getString(path)
                    if (rectString != null) {
                        photoMetadata[path]?.focusRect = PhotoMetadata.deserializeRectF(rectString)
                    }
                }
            }
            proceedAfterPhotoEditing()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Binding must exist before any listener or launcher callback can run, since they all
        // write to its views.
        binding = ActivityQuickLocationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        // Restore state if activity was recreated (e.g., after configuration change)
        savedInstanceState?.let {
            // Restore current photo URI for camera
            currentPhotoUri = it.getParcelable(KEY_CURRENT_PHOTO_URI)

            // Restore lists
            selectedPhotoPaths.clear()
            selectedPhotoPaths.addAll(it.getStringArrayList(KEY_SELECTED_PHOTO_PATHS) ?: emptyList())

            // Restore current step
            val stepString = it.getString(KEY_CURRENT_STEP, Step.SELECT_PHOTOS.name)
            // The stored string always comes from currentStep.name in onSaveInstanceState, so it
            // maps back to a constant.
            currentStep = Step.valueOf(stepString)

            // Restore coordinates
            selectedLatitude = if (it.containsKey(KEY_SELECTED_LATITUDE)) {
                it.getDouble(KEY_SELECTED_LATITUDE)
            } else null

            selectedLongitude = if (it.containsKey(KEY_SELECTED_LONGITUDE)) {
                it.getDouble(KEY_SELECTED_LONGITUDE)
            } else null

            selectedBearing = if (it.containsKey(KEY_SELECTED_BEARING)) {
                it.getFloat(KEY_SELECTED_BEARING)
            } else null

            // Restore metadata
            val metadataKeys = it.getStringArrayList(KEY_METADATA_KEYS) ?: emptyList()
            photoMetadata.clear()
            // Entries whose parcelable is missing are skipped, leaving that path without metadata.
            metadataKeys.forEach { key ->
                val metadata: PhotoMetadata? = it.getParcelable("$KEY_METADATA_PREFIX$key")
                if (metadata != null) {
                    photoMetadata[key] = metadata
                }
            }

            // Log restored state
            Log.d("QuickLocationActivity", "Restored state: ${selectedPhotoPaths.size} photos, " +
                    "currentPhotoUri=$currentPhotoUri, step=$currentStep")
        }

        // Request ACCESS_MEDIA_LOCATION permission on Android 10+ (API 29+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_MEDIA_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                hasMediaLocationPermission = true
            } else {
                // The answer arrives asynchronously in requestMediaLocationPermission, and the
                // rest of onCreate does not wait for it.
                requestMediaLocationPermission.launch(Manifest.permission.ACCESS_MEDIA_LOCATION)
            }
        } else {
            hasMediaLocationPermission = true // Not needed on older versions
        }

        // Setup button listeners
        binding.selectPhotosButton.setOnClickListener {
            // Show loading container immediately to prevent UI gap
            binding.contentContainer.visibility = View.GONE
            binding.loadingContainer.visibility = View.VISIBLE
            binding.loadingText.text = "Loading images..."
            selectPhotos.launch("image/*")
        }

        binding.takePhotosButton.setOnClickListener {
            // Without permission the request launcher takes over and calls launchCamera itself
            // once access is granted.
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                launchCamera()
            } else {
                requestCameraPermission.launch(Manifest.permission.CAMERA)
            }
        }
    }

    private fun launchCamera() {
        // Set before launching so that processPhotoUris, on return, offers the take-another
        // dialog.
        currentStep = Step.TAKE_PHOTOS
        val photoFile = createImageFile()
        if (photoFile != null) {
            // The authority is built from the package name, and the file must sit where that
            // provider can serve it for the camera app to write to it.
            currentPhotoUri = FileProvider.getUriForFile(
                this,
                "${packageName}.fileprovider",
                photoFile
            )
            takeCameraPhoto.launch(currentPhotoUri!!)
        } else {
            Toast.makeText(this, "Failed to create photo file", Toast.LENGTH_SHORT).show()
        }
    }

    private fun createImageFile(): File? {
        return try {
            // Locale.US keeps the timestamp in ASCII digits whatever the device locale;
            // createTempFile adds its own random part, so two shots in the same second still get
            // distinct names.
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
            val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            File.createTempFile("QUICK_LOC_${timeStamp}_", ".jpg", storageDir)
        } catch (e: Exception) {
            Log.e("QuickLocationActivity", "Error creating image file", e)
            null
        }
    }

    /**
     * Add Photo relaunches the camera and new shots accumulate in selectedPhotoPaths, so the count
     * shown grows with each round; Save for Later skips location picking entirely.
     */
    internal fun showPhotoTakenDialog() {
        // Show dialog allowing to take more photos or move on
        AlertDialog.Builder(this)
            .setTitle("Photo Saved")
            .setMessage("${selectedPhotoPaths.size} photo(s) saved. What would you like to do?")
            .setNeutralButton("Add Photo") { _, _ ->
                launchCamera()
            }
            .setPositiveButton("Continue") { _, _ ->
                if (selectedPhotoPaths.isNotEmpty()) {
                    proceedToLocationPicker()
                } else {
                    // Reached only if the list is empty, which ends the activity without saving.
                    finish()
                }
            }
            .setNegativeButton("Save for Later") { _, _ ->
                saveForLater()
            }
            .show()
    }

    /**
     * The loading text is set through runOnUiThread because this may be reached from a launcher
     * callback before work moves to a background dispatcher.
     */
    private fun processPhotoUris(uris: List<Uri>) {
        // Show photo count in the loading text
        runOnUiThread {
            binding.loadingText.text = "Processing ${uris.size} photo(s)..."
        }

        // Reading EXIF and copying bytes run on the Default dispatcher, and only the final
        // navigation switches back to Main.
        scope.launch(Dispatchers.Default) {
            uris.forEach { originalUri ->
                try {
                    Log.d("QuickLocationActivity", "Processing URI: $originalUri")

                    // For Android 10+, create a URI that requires original media permission
                    val photoUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // Check if URI is from MediaStore and needs location access
                        if (originalUri.scheme == "content") {
                            try {
                                MediaStore.setRequireOriginal(originalUri)
                            } catch (e: Exception) {
                                Log.w("QuickLocationActivity", "setRequireOriginal failed, using original URI", e)
                                originalUri
                            }
                        } else {
                            originalUri
                        }
                    } else {
                        originalUri
                    }

                    // Extract metadata directly from URI
                    val metadata = PhotoUtils.getPhotoMetadataFromUri(this@QuickLocationActivity, photoUri)
                    Log.d("QuickLocationActivity", "Extracted metadata - hasGPS: ${metadata.hasGpsData}, location: ${metadata.getLocationString()}")

                    // Copy to local cache
                    val copiedPath = copyPhotoToCache(photoUri)
                    // A failed copy drops the photo and its metadata together, keeping both
                    // collections aligned.
                    if (copiedPath != null) {
                        withContext(Dispatchers.Main) {
                            selectedPhotoPaths.add(copiedPath.absolutePath)
                            photoMetadata[copiedPath.absolutePath] = metadata
                        }
                        Log.d("QuickLocationActivity", "Saved photo: ${copiedPath.name}")
                    }
                } catch (e: Exception) {
                    // Errors are caught per URI, so one unreadable image does not stop the rest of
                    // the batch.
                    Log.e("QuickLocationActivity", "Error processing photo", e)
                }
            }

            withContext(Dispatchers.Main) {
                // The check covers earlier batches too, so after several camera rounds it only
                // fails when nothing at all was ever saved.
                if (selectedPhotoPaths.isNotEmpty()) {
                    // If photo was taken from camera, show option to take more
                    if (currentStep == Step.TAKE_PHOTOS) {
                        showPhotoTakenDialog()
                    } else {
                        proceedToLocationPicker()
                    }
                } else {
                    binding.loadingContainer.visibility = View.GONE
                    binding.contentContainer.visibility = View.VISIBLE
                    Toast.makeText(
                        this@QuickLocationActivity,
                        "Failed to load photos",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * Produces names like quick_location_<millis>_<0..999>.jpg in cacheDir; returns null when the
     * resolver yields no stream or the copy throws, and use closes both streams in every case.
     */
    internal fun copyPhotoToCache(uri: Uri): File? {
        return try {
            val inputStream = contentResolver.openInputStream(uri) ?: return null
            val fileName = "quick_location_${System.currentTimeMillis()}_${(Math.random() * 1000).toInt()}.jpg"
            val file = File(cacheDir, fileName)
            inputStream.use { input ->
                FileOutputStream(file).use { outputStream ->
                    input.copyTo(outputStream)
                }
            }
            file
        } catch (e: Exception) {
            Log.e("QuickLocationActivity", "Error copying photo", e)
            null
        }
    }

    /**
     * Called on the main thread, since it writes to views and may start a location request.
     */
    internal fun proceedToLocationPicker() {
        currentStep = Step.PICK_LOCATION

        // Update loading text
        binding.loadingText.text = "Extracting location data..."

        // First try to use EXIF GPS data from the first photo that has it
        var exifLatitude: Double? = null
        var exifLongitude: Double? = null
        var exifBearing: Float? = null

        // The first photo in selection order with GPS data wins: with three photos where only the
        // second is tagged, its latitude, longitude and bearing are used.
        for (path in selectedPhotoPaths) {
            val metadata = photoMetadata[path]
            if (metadata != null && metadata.hasGpsData) {
                exifLatitude = metadata.latitude
                exifLongitude = metadata.longitude
                exifBearing = metadata.bearing
                Log.d("QuickLocationActivity", "Using EXIF location from image: ${metadata.getLocationString()}, bearing: ${metadata.getBearingString()}")
                break
            }
        }

        // Store the location for later use
        selectedLatitude = exifLatitude
        selectedLongitude = exifLongitude
        selectedBearing = exifBearing

        // If we found EXIF GPS data, skip location picker and go directly to next step
        if (exifLatitude != null && exifLongitude != null) {
            proceedAfterLocationPicker()
            return
        }

        // No EXIF location found, fall back to current device location
        getCurrentLocation { lat, lng ->
            selectedLatitude = lat
            selectedLongitude = lng
            Log.d("QuickLocationActivity", "Using device location: $lat, $lng")
            proceedAfterLocationPicker()
        }
    }

    /**
     * Resolves a position through a chain: a fixed default when neither location permission is
     * granted, otherwise a high-accuracy current fix, then the last known location when that fix
     * is null, then the default. A failed fix gives the default; a synchronous exception jumps
     * straight to the last-known step.
     */
    private fun getCurrentLocation(callback: (Double, Double) -> Unit) {
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Permission not granted, use default location
            callback(-33.8688, 151.2093) // Default to Sydney
            return
        }

        try {
            fusedLocationClient.getCurrentLocation(
                com.google.android.gms.location.Priority.PRIORITY_HIGH_ACCURACY,
                CancellationTokenSource().token
            ).addOnSuccessListener { location: Location? ->
                if (location != null) {
                    callback(location.latitude, location.longitude)
                } else {
                    // Try last known location as fallback
                    fusedLocationClient.lastLocation.addOnSuccessListener { lastLocation ->
                        if (lastLocation != null) {
                            callback(lastLocation.latitude, lastLocation.longitude)
                        } else {
                            callback(-33.8688, 151.2093) // Default to Sydney
                        }
                    }
                }
            }.addOnFailureListener { e ->
                Log.e("QuickLocationActivity", "Error getting current location", e)
                callback(-33.8688, 151.2093) // Default to Sydney
            }
        } catch (e: Exception) {
            Log.e("QuickLocationActivity", "Error getting current location", e)
            // Try last known location as fallback
            fusedLocationClient.lastLocation.addOnSuccessListener { lastLocation ->
                if (lastLocation != null) {
                    callback(lastLocation.latitude, lastLocation.longitude)
                } else {
                    callback(-33.8688, 151.2093) // Default to Sydney
                }
            }
        }
    }

    /**
     * Both values are persisted together only when both exist, then editing always follows.
     */
    private fun proceedAfterLocationPicker() {
        // Save the selected location for quick access next time
        if (selectedLatitude != null && selectedLongitude != null) {
            QuickLocationPrefs.saveLastLocation(
                this,
                selectedLatitude!!,
                selectedLongitude!!
            )
        }
        // Continue to photo editing
        proceedToPhotoEditing()
    }

    /**
     * Offers a choice between AI analysis and photo editing, routing to the same step methods the
     * automatic flow uses.
     */
    private fun showPhotoProgressDialog() {
        AlertDialog.Builder(this)
            .setTitle("Photos Loaded")
            .setMessage("What would you like to do next?")
            .setPositiveButton("AI Analysis") { _, _ ->
                proceedToAiAnalysis()
            }
            .setNegativeButton("Edit Photos") { _, _ ->
                proceedToPhotoEditing()
            }
            .show()
    }

    private fun proceedToPhotoEditing() {
        currentStep = Step.EDIT_PHOTOS
        Log.d("QuickLocationActivity", "proceedToPhotoEditing: Updating loading text")
        binding.loadingText.text = "Loading photo editor..."

        // Wait for the UI to update before proceeding
        binding.root.post {
            // Filter out any photos that no longer exist
            val validPaths = selectedPhotoPaths.filter { File(it).exists() }

            Log.d("QuickLocationActivity", "proceedToPhotoEditing: Launching PhotoGalleryEditorActivity")
            val intent = Intent(this, PhotoGalleryEditorActivity::class.java).apply {
                putStringArrayListExtra("photo_paths", ArrayList(validPaths))
                val bundle = Bundle()
                validPaths.forEach { path ->
                    photoMetadata[path]?.focusRect?.let { rect ->
                        bundle.putString(path, "${rect.left},${rect.top},${rect.right},${rect.bottom}")
                    }
                }
                putExtra("focus_areas", bundle)
            }
            startPhotoEditor.launch(intent)
        }
    }

    /**
     * Either branch ends in proceedToAddLocation, since the AI step goes straight through.
     */
    private fun proceedAfterPhotoEditing() {
        // Check if AI analysis is enabled
        if (tokenManager.isAiAnalysisEnabled()) {
            proceedToAiAnalysis()
        } else {
            proceedToAddLocation()
        }
    }

    /**
     * Only records the stage before moving on to add the location.
     */
    private fun proceedToAiAnalysis() {
        currentStep = Step.AI_ANALYSIS
        // Go directly to add location
        proceedAfterAiAnalysis()
    }

    private fun proceedAfterAiAnalysis() {
        // Go to Add Location Activity
        proceedToAddLocation()
    }

    /**
     * Coordinates are attached only when both are set, and the bearing only when present, so
     * EditLocationActivity sees no extras rather than nulls.
     */
    private fun proceedToAddLocation() {
        currentStep = Step.ADD_LOCATION

        val focusAreas = Bundle()
        selectedPhotoPaths.forEach { path ->
            photoMetadata[path]?.focusRect?.let { rect ->
                focusAreas.putString(path, "${rect.left},${rect.top},${rect.right},${rect.bottom}")
            }
        }

        val intent = Intent(this, EditLocationActivity::class.java).apply {
            if (selectedLatitude != null && selectedLongitude != null) {
                putExtra("latitude", selectedLatitude!!)
                putExtra("longitude", selectedLongitude!!)
            }
            selectedBearing?.let {
                putExtra("bearing", it)
            }
            // Pass the selected photo paths
            putStringArrayListExtra("photo_paths", ArrayList(selectedPhotoPaths))
            putExtra("focus_areas", focusAreas)
        }
        startActivity(intent)
        // Finishing here means Back from the edit screen does not return to this flow.
        finish()
    }

    /**
     * Uses a fresh device location rather than any EXIF position already chosen, then starts a new
     * coroutine because the location callback is not a suspending context.
     */
    private fun saveForLater() {
        scope.launch {
            try {
                // Use the current device location for the saved entry
                getCurrentLocation { lat, lng ->
                    scope.launch {
                        saveForLaterWithLocation(lat, lng)
                    }
                }
            } catch (e: Exception) {
                Log.e("QuickLocationActivity", "Error saving for later", e)
                Toast.makeText(
                    this@QuickLocationActivity,
                    "Failed to save location for later",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * The id is built from the current time; photo paths are joined with commas into one string
     * and metadata is serialized to text, so the entity holds plain columns. The activity finishes
     * only after a successful insert, while a failure keeps it open with a message.
     */
    private suspend fun saveForLaterWithLocation(lat: Double, lng: Double) {
        withContext(Dispatchers.IO) {
            try {
                val id = "saved_${System.currentTimeMillis()}"
                val photoPathsString = selectedPhotoPaths.joinToString(",")
                val metadataString = serializePhotoMetadata(photoMetadata)

                val entity = SavedForLaterEntity(
                    id = id,
                    latitude = lat,
                    longitude = lng,
                    bearing = selectedBearing,
                    photoPaths = photoPathsString,
                    photoMetadata = metadataString,
                    createdAt = System.currentTimeMillis()
                )

                savedForLaterRepository.insertSavedForLater(entity)

                withContext(Dispatchers.Main) {
                    Toast.makeText(
                        this@QuickLocationActivity,
                        "Location saved for later with ${selectedPhotoPaths.size} photo(s)",
                        Toast.LENGTH_SHORT
                    ).show()
                    finish()
                }
            } catch (e: Exception) {
                Log.e("QuickLocationActivity", "Error saving for later", e)
                withContext(Dispatchers.Main) {
                    Toast.makeText(
                        this@QuickLocationActivity,
                        "Failed to save location for later",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * Serialize a map of photo paths to metadata into a string for storage.
     * Format: {"path1":{...},"path2":{...}}
     */
    private fun serializePhotoMetadata(metadata: Map<String, PhotoMetadata>): String {
        val sb = StringBuilder("{")
        metadata.entries.forEachIndexed { index, (path, meta) ->
            if (index > 0) sb.append(",")
            sb.append("\"$path\":{")
            sb.append("\"hasGpsData\":${meta.hasGpsData},")
            sb.append("\"latitude\":${meta.latitude},")
            sb.append("\"longitude\":${meta.longitude},")
            sb.append("\"bearing\":${meta.bearing}")

            // The focus rect is added as a quoted comma string only when present, so entries
            // without one simply lack the field.
            meta.focusRect?.let {
                sb.append(",\"focusRect\":\"${it.left},${it.top},${it.right},${it.bottom}\"")
            }
            sb.append("}")
        }
        sb.append("}")
        return sb.toString()
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }

    /**
     * Nullable values are left out rather than stored as defaults, which lets onCreate tell
     * "unset" from a real value through containsKey.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Save current photo URI
        currentPhotoUri?.let { outState.putParcelable(KEY_CURRENT_PHOTO_URI, it) }

        // Save lists
        outState.putStringArrayList(KEY_SELECTED_PHOTO_PATHS, ArrayList(selectedPhotoPaths))

        // Save current step
        outState.putString(KEY_CURRENT_STEP, currentStep.name)

        // Save coordinates
        selectedLatitude?.let { outState.putDouble(KEY_SELECTED_LATITUDE, it) }
        selectedLongitude?.let { outState.putDouble(KEY_SELECTED_LONGITUDE, it) }
        selectedBearing?.let { outState.putFloat(KEY_SELECTED_BEARING, it) }

        // Save metadata as individual parcelables keyed by path
        outState.putStringArrayList(KEY_METADATA_KEYS, ArrayList(photoMetadata.keys))
        photoMetadata.forEach { (key, metadata) ->
            outState.putParcelable("$KEY_METADATA_PREFIX$key", metadata)
        }

        Log.d("QuickLocationActivity", "Saved state: ${selectedPhotoPaths.size} photos, " +
                "currentPhotoUri=$currentPhotoUri, step=$currentStep")
    }
}
