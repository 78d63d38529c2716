/*
 * Lets the user pick a point on an osmdroid map and hands it back to the caller. onCreate reads
 * the starting latitude, longitude and bearing from the launching intent, then centres the map
 * there and places a marker. A map tap and a search-box submission both overwrite the shared
 * selectedLatitude and selectedLongitude fields and replace the marker. After a tap, reverse
 * geocoding writes the address into the search box. Confirm returns the selection in a "result"
 * Bundle with RESULT_OK, cancel returns RESULT_CANCELED, and both finish the activity. Geocoding
 * runs in coroutines whose job is cancelled in onDestroy.
 */
package com.a42r.pevplugshare.ui.quicklocation

import android.location.Geocoder
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.widget.SearchView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.a42r.pevplugshare.databinding.ActivityLocationPickerMapBinding
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.osmdroid.api.IMapController
import org.osmdroid.config.Configuration
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.ItemizedIconOverlay
import org.osmdroid.views.overlay.Overlay
import org.osmdroid.views.overlay.OverlayItem

@AndroidEntryPoint
class LocationPickerMapActivity : Hilt_LocationPickerMapActivity() {

    private lateinit var binding: ActivityLocationPickerMapBinding
    private lateinit var mapView: MapView
    private lateinit var mapController: IMapController
    private lateinit var geocoder: Geocoder
    /**
     * Declared nullable, but onCreate gives both coordinates values before any listener can read
     * them.
     */
    private var selectedLatitude: Double? = null
    private var selectedLongitude: Double? = null
    /**
     * Read from the intent and returned unchanged, because nothing here edits the bearing.
     */
    private var selectedBearing: Float? = null
    /**
     * Holds the latest overlay, but marker removal filters mapView.overlays by type instead of
     * using this reference.
     */
    private var markerOverlay: ItemizedIconOverlay<OverlayItem>? = null
    private val job = Job()
    /**
     * Coroutines start on the main thread, so code after a withContext(Dispatchers.Default) block
     * can touch views directly.
     */
    private val scope = CoroutineScope(Dispatchers.Main + job)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLocationPickerMapBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Initialize map
        Configuration.getInstance().userAgentValue = "PEVPlugShare"
        // Used by searchLocation for name lookups and by reverseGeocode for address lookups.
        geocoder = Geocoder(this)

        // Get initial location from intent
        selectedLatitude = intent.getDoubleExtra("latitude", -33.8688) // Default to Sydney
        selectedLongitude = intent.getDoubleExtra("longitude", 151.2093)
        // A missing bearing extra becomes 0f, so selectedBearing is never null after this line.
        selectedBearing = intent.getFloatExtra("bearing", 0f)

        // Setup map
        mapView = binding.mapView
        mapView.setTileSource(TileSourceFactory.MAPNIK)
        mapController = mapView.controller
        mapController.setZoom(15)
        // The !! cannot fail here because getDoubleExtra returns a primitive double, using the
        // default when the extra is absent.
        val startPoint = GeoPoint(selectedLatitude!!, selectedLongitude!!)
        mapController.setCenter(startPoint)

        // Add initial marker
        addMarker(startPoint)

        // Setup search
        binding.locationSearch.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                if (!query.isNullOrEmpty()) {
                    searchLocation(query)
                }
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean = false
        })

        // Handle map touch
        mapView.overlays.add(object : Overlay(this) {
            override fun onSingleTapConfirmed(e: MotionEvent?, mapView: MapView?): Boolean {
                // Acts only on confirmed single taps, so drags and double taps leave the selection.
                if (e != null && mapView != null) {
                    val projection = mapView.projection
                    // fromPixels returns an IGeoPoint, and the safe cast turns any other
                    // implementation into null so the tap falls through.
                    val geoPoint = projection.fromPixels(e.x.toInt(), e.y.toInt()) as? GeoPoint
                    if (geoPoint != null) {
                        // The selection is updated before the marker is redrawn, so Confirm
                        // returns the tapped point even if reverse geocoding fails.
                        selectedLatitude = geoPoint.latitude
                        selectedLongitude = geoPoint.longitude
                        // Remove existing marker
                        mapView.overlays.removeAll { it is ItemizedIconOverlay<*> }
                        // Add new marker
                        addMarker(geoPoint)
                        // Update search text with reverse geocoded address
                        reverseGeocode(geoPoint)
                        // Consuming the tap stops later handling of this event once a point has
                        // been chosen.
                        return true
                    }
                }
                // Reached when the event, the map or the converted point is missing, leaving the
                // tap to default overlay handling.
                return super.onSingleTapConfirmed(e, mapView)
            }
        })

        // Handle confirm button
        binding.confirmButton.setOnClickListener {
            // Only a null coordinate shows the toast, and onCreate has already assigned both.
            if (selectedLatitude != null && selectedLongitude != null) {
                val result = Bundle().apply {
                    putDouble("latitude", selectedLatitude!!)
                    putDouble("longitude", selectedLongitude!!)
                    putFloat("bearing", selectedBearing ?: 0f)
                }
                // The launching intent is reused as the result, so its original latitude,
                // longitude and bearing extras go back alongside the "result" bundle.
                intent.putExtra("result", result)
                setResult(RESULT_OK, intent)
                finish()
            } else {
                Toast.makeText(this, "Please select a location", Toast.LENGTH_SHORT).show()
            }
        }

        // Handle cancel button
        binding.cancelButton.setOnClickListener {
            // No data is attached, so the caller sees only the cancel code.
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    private fun addMarker(geoPoint: GeoPoint) {
        // Labels the marker to four decimal places in the default locale, so for example 51.50735,
        // -0.12776 becomes "51.5074, -0.1278".
        val text = String.format("%.4f, %.4f", geoPoint.latitude, geoPoint.longitude)
        val marker = OverlayItem("Selected Location", text, geoPoint)
        markerOverlay = ItemizedIconOverlay(
            this,
            mutableListOf(marker),
            object : ItemizedIconOverlay.OnItemGestureListener<OverlayItem> {
                // Returning true consumes taps on the marker itself.
                override fun onItemSingleTapUp(index: Int, item: OverlayItem): Boolean = true
                override fun onItemLongPress(index: Int, item: OverlayItem): Boolean = false
            }
        )
        // Added after the tap overlay, so the marker sits above it in the overlay list.
        mapView.overlays.add(markerOverlay)
        mapView.invalidate()
    }

    private fun searchLocation(query: String) {
        scope.launch {
            try {
                // The geocoder call may block on network I/O, so it runs on the Default dispatcher
                // and returns at most one match.
                val addresses = withContext(Dispatchers.Default) {
                    geocoder.getFromLocationName(query, 1)
                }
                // Only the first match is used, and an empty or null list shows "Location not
                // found".
                if (addresses != null && addresses.isNotEmpty()) {
                    val address = addresses[0]
                    val geoPoint = GeoPoint(address.latitude, address.longitude)
                    // The selection is updated only on a successful match, so a failed search
                    // keeps the previous point.
                    selectedLatitude = address.latitude
                    selectedLongitude = address.longitude
                    withContext(Dispatchers.Main) {
                        // Remove existing marker
                        mapView.overlays.removeAll { it is ItemizedIconOverlay<*> }
                        // Update map view
                        mapController.setCenter(geoPoint)
                        // The zoom is reset to 15 because the user may have zoomed since the map
                        // was set up.
                        mapController.setZoom(15)
                        // Add new marker
                        addMarker(geoPoint)
                        Toast.makeText(
                            this@LocationPickerMapActivity,
                            "Found: ${address.getAddressLine(0)}",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        Toast.makeText(
                            this@LocationPickerMapActivity,
                            "Location not found",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            } catch (e: Exception) {
                // Catches any geocoder failure, such as an I/O error, and reports it to the user
                // with the exception message.
                Log.e("LocationPickerMapActivity", "Error searching location", e)
                withContext(Dispatchers.Main) {
                    Toast.makeText(
                        this@LocationPickerMapActivity,
                        "Error searching location: ${e.message}",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    private fun reverseGeocode(geoPoint: GeoPoint) {
        scope.launch {
            try {
                val addresses = withContext(Dispatchers.Default) {
                    // Asks for at most one address for the tapped coordinates.
                    geocoder.getFromLocation(geoPoint.latitude, geoPoint.longitude, 1)
                }
                if (addresses != null && addresses.isNotEmpty()) {
                    val address = addresses[0].getAddressLine(0)
                    withContext(Dispatchers.Main) {
                        // Passing false sets the text without submitting it, so no forward search
                        // is triggered from the tap.
                        binding.locationSearch.setQuery(address, false)
                    }
                }
            } catch (e: Exception) {
                // Failure is only logged, so the search box keeps its previous text.
                Log.e("LocationPickerMapActivity", "Error reverse geocoding", e)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Passes the activity's resume on to the map view, which the osmdroid MapView expects from
        // its host.
        mapView.onResume()
    }

    override fun onPause() {
        // The map is paused before super.onPause, the reverse of the resume order.
        mapView.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any geocoding coroutine still running so it cannot update views after the
        // activity is destroyed.
        job.cancel()
    }
}
