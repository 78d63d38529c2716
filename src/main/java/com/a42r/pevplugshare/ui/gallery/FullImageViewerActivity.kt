/*
 * Shows a swipeable full-screen pager of image files passed in by path, and lets the user save,
 * share, or jump to the location the images belong to. onCreate reads the intent extras, then
 * wires the toolbar, pager and buttons and draws the counter. The pager's page callback keeps
 * currentPosition in step, and each action reads imagePaths[currentPosition]. Saving first looks
 * up the location in the database to add GPS EXIF data to the source file, then copies it into
 * Pictures/PEVPlugShare through MediaStore on Android 10+, or by a plain file copy plus a
 * media-scan broadcast on older versions.
 */
package com.a42r.pevplugshare.ui.gallery

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.a42r.pevplugshare.data.db.dao.LocationDao
import com.a42r.pevplugshare.databinding.ActivityFullImageViewerBinding
import com.a42r.pevplugshare.ui.adapter.ImageGalleryAdapter
import com.a42r.pevplugshare.ui.main.MainActivity
import com.a42r.pevplugshare.util.ImageUtils
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@AndroidEntryPoint
class FullImageViewerActivity : Hilt_FullImageViewerActivity() {
    
    private lateinit var binding: ActivityFullImageViewerBinding
    
    /**
     * Hilt fills this during super.onCreate, so it is usable from then on, which covers every
     * caller here.
     */
    @Inject
    lateinit var locationDao: LocationDao
    
    /**
     * Set once in onCreate from the intent; every action indexes it with currentPosition.
     */
    private lateinit var imagePaths: Array<String>
    private lateinit var locationName: String
    /**
     * Null when the extra is absent; both the GPS lookup and navigateToLocation check for that
     * before using it.
     */
    private var locationId: String? = null
    /**
     * When true, the Go To Location button and name header are hidden and no GPS lookup is made on
     * download.
     */
    private var isOrphaned: Boolean = false
    private var initialPosition: Int = 0
    /**
     * Zero-based index of the page on screen, updated by the pager callback and read by download
     * and share.
     */
    private var currentPosition: Int = 0
    
    /**
     * Registered as a property initializer because registerForActivityResult must be called before
     * the activity reaches STARTED.
     */
    private val storagePermissionLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            // After a grant the download simply reruns, since the permission check has already
            // passed.
            downloadCurrentImage()
        } else {
            Toast.makeText(
                this,
                "Storage permission required to download images",
                Toast.LENGTH_SHORT
            ).show()
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        binding = ActivityFullImageViewerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        // Get intent data
        imagePaths = intent.getStringArrayExtra("extra_image_paths") ?: emptyArray()
        // "Unknown" doubles as the marker setupButtons uses to hide the location header.
        locationName = intent.getStringExtra("extra_location_name") ?: "Unknown"
        initialPosition = intent.getIntExtra("extra_initial_position", 0)
        locationId = intent.getStringExtra("extra_location_id")
        isOrphaned = intent.getBooleanExtra("extra_is_orphaned", false)
        
        // Seeded here because the page callback is registered after the initial setCurrentItem and
        // does not report that first page.
        currentPosition = initialPosition
        
        // Leaving before setup means the setup functions and updateUI only run with at least one
        // path.
        if (imagePaths.isEmpty()) {
            Toast.makeText(this, "No images to display", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        
        setupToolbar()
        setupViewPager()
        setupButtons()
        // Called once by hand so the counter is correct before any page change occurs.
        updateUI()
    }
    
    private fun setupToolbar() {
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }
    }
    
    private fun setupViewPager() {
        val adapter = ImageGalleryAdapter(imagePaths.toList())
        
        binding.imageViewPager.adapter = adapter
        // Smooth scroll is off so the viewer opens directly on the chosen image instead of
        // animating past earlier ones.
        binding.imageViewPager.setCurrentItem(initialPosition, false)
        
        // Page change callback to update UI
        binding.imageViewPager.registerOnPageChangeCallback(object : 
            androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                currentPosition = position
                updateUI()
            }
        })
    }
    
    private fun setupButtons() {
        binding.downloadButton.setOnClickListener {
            requestDownloadImage()
        }
        
        binding.shareButton.setOnClickListener {
            shareCurrentImage()
        }
        
        binding.goToLocationButton.setOnClickListener {
            navigateToLocation()
        }
        
        // Hide "Go To Location" button for orphaned locations
        binding.goToLocationButton.isVisible = !isOrphaned
        
        // Show/hide location name header (only for normal locations with names)
        val hasValidLocationName = !isOrphaned && locationName.isNotEmpty() && locationName != "Unknown"
        // Shown only for non-orphaned locations whose name is neither empty nor the "Unknown"
        // fallback.
        binding.locationNameHeader.isVisible = hasValidLocationName
        
        if (hasValidLocationName) {
            binding.locationNameHeader.text = locationName
        }
    }
    
    /**
     * Position is zero-based, so page 0 of 4 shows "1 / 4" in both the counter and the toolbar
     * title.
     */
    private fun updateUI() {
        // Update counter
        binding.imageCounter.text = "${currentPosition + 1} / ${imagePaths.size}"
        
        // Update location name
        binding.locationNameText.text = locationName
        
        // Update toolbar title
        binding.toolbar.title = "${currentPosition + 1} / ${imagePaths.size}"
    }
    
    /**
     * On Android 10+ a MediaStore insert for the app's own images needs no write permission; below
     * that WRITE_EXTERNAL_STORAGE is checked, and if missing the launcher asks for it and resumes
     * on grant.
     */
    private fun requestDownloadImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Scoped storage - no permission needed
            downloadCurrentImage()
        } else {
            when {
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED -> {
                    downloadCurrentImage()
                }
                else -> {
                    storagePermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
            }
        }
    }
    
    /**
     * Runs in lifecycleScope, so the work is cancelled if the activity is destroyed; database and
     * EXIF work move to the IO dispatcher.
     */
    private fun downloadCurrentImage() {
        lifecycleScope.launch {
            try {
                // The path is captured once here, so swiping during the save does not change which
                // file is written.
                val sourceFile = File(imagePaths[currentPosition])
                
                // Add GPS EXIF data before download
                val location = withContext(Dispatchers.IO) {
                    // Orphaned images or a missing id skip the lookup, and the file is copied
                    // without GPS changes.
                    if (!isOrphaned && locationId != null) {
                        locationDao.getLocationById(locationId!!)
                    } else {
                        null
                    }
                }
                if (location != null) {
                    withContext(Dispatchers.IO) {
                        // The source file itself, not a copy, is passed in before the copy is
                        // made.
                        ImageUtils.addGpsDataToImage(sourceFile, location.latitude, location.longitude)
                    }
                }
                
                // Copy to public storage
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Use MediaStore for Android 10+
                    val contentValues = ContentValues().apply {
                        // A millisecond timestamp keeps names of repeated saves distinct.
                        put(MediaStore.MediaColumns.DISPLAY_NAME, 
                            "PEVPlugShare_${System.currentTimeMillis()}.jpg")
                        put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                        put(MediaStore.MediaColumns.RELATIVE_PATH, 
                            Environment.DIRECTORY_PICTURES + "/PEVPlugShare")
                        // A pending entry stays hidden from other apps until the write finishes
                        // and the flag is cleared below.
                        put(MediaStore.MediaColumns.IS_PENDING, 1)
                    }
                    
                    // A null result means no entry was created and leads to the failure toast in
                    // the else branch.
                    val uri = contentResolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        contentValues
                    )
                    
                    if (uri != null) {
                        try {
                            // A null stream is turned into an IOException so it takes the same
                            // cleanup path as a failed copy.
                            contentResolver.openOutputStream(uri)?.use { outputStream ->
                                sourceFile.inputStream().use { inputStream ->
                                    inputStream.copyTo(outputStream)
                                }
                            } ?: throw java.io.IOException("Could not open output stream")
                        } catch (e: Exception) {
                            // Removes the half-written pending entry, then rethrows so the outer
                            // catch shows the error toast.
                            contentResolver.delete(uri, null, null)
                            throw e
                        }
                        
                        // Cleared so the update below changes only IS_PENDING, publishing the
                        // finished image.
                        contentValues.clear()
                        contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
                        contentResolver.update(uri, contentValues, null, null)
                        
                        Toast.makeText(
                            this@FullImageViewerActivity,
                            "Image saved to Pictures/PEVPlugShare",
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        Toast.makeText(
                            this@FullImageViewerActivity,
                            "Failed to create image file",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    // Older Android versions - use legacy storage
                    val publicDir = File(
                        Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES
                        ),
                        "PEVPlugShare"
                    )
                    if (!publicDir.exists()) {
                        // Creates the Pictures/PEVPlugShare folder on first save.
                        publicDir.mkdirs()
                    }
                    
                    val destFile = File(publicDir, "PEVPlugShare_${System.currentTimeMillis()}.jpg")
                    // overwrite = true replaces a file only if one with the same timestamp name
                    // already exists.
                    sourceFile.copyTo(destFile, overwrite = true)
                    
                    // Notify gallery
                    val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                    mediaScanIntent.data = Uri.fromFile(destFile)
                    // Asks the media scanner to index the new file so gallery apps can see it.
                    sendBroadcast(mediaScanIntent)
                    
                    Toast.makeText(
                        this@FullImageViewerActivity,
                        "Image saved to Pictures/PEVPlugShare",
                        Toast.LENGTH_LONG
                    ).show()
                }
                
            } catch (e: Exception) {
                // Any exception from the lookup, EXIF step or copy ends here, with its message
                // shown to the user and logged.
                Toast.makeText(
                    this@FullImageViewerActivity,
                    "Failed to save image: ${e.message}",
                    Toast.LENGTH_LONG
                ).show()
                Log.e("FullImageViewer", "Error saving image", e)
            }
        }
    }
    
    /**
     * Runs on the main thread without a coroutine; failures are caught and shown as a toast.
     */
    private fun shareCurrentImage() {
        try {
            val file = File(imagePaths[currentPosition])
            // The authority must match a FileProvider declared for this package, and the file must
            // lie in one of its configured paths, or this throws and the catch below reports it.
            val uri = FileProvider.getUriForFile(
                this,
                "${packageName}.fileprovider",
                file
            )
            
            val shareIntent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_STREAM, uri)
                putExtra(Intent.EXTRA_TEXT, "Charging location image from PEVPlugShare")
                type = "image/jpeg"
                // Lets the receiving app read the content URI without any storage permission of
                // its own.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            
            startActivity(Intent.createChooser(shareIntent, "Share image"))
            
        } catch (e: Exception) {
            Toast.makeText(
                this,
                "Failed to share image: ${e.message}",
                Toast.LENGTH_SHORT
            ).show()
            Log.e("FullImageViewer", "Error sharing image", e)
        }
    }
    
    private fun navigateToLocation() {
        // Don't navigate for orphaned locations
        if (locationId.isNullOrEmpty() || isOrphaned) {
            Toast.makeText(this, "Location not available", Toast.LENGTH_SHORT).show()
            return
        }
        
        // Navigate to main activity and highlight the location
        val intent = Intent(this, MainActivity::class.java).apply {
            // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task, closing
            // activities above it and delivering this intent to it instead of creating a new
            // instance.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra("HIGHLIGHT_LOCATION_ID", locationId)
        }
        startActivity(intent)
        // Closes the viewer so Back from the main screen does not return to it.
        finish()
    }
}
