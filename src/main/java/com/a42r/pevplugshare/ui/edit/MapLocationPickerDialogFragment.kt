/*
 * Lets the user pick a point on a full-screen osmdroid map and passes its latitude and longitude
 * back through a callback. newInstance stores the starting coordinates in the fragment arguments.
 * onCreateView inflates the layout and loads the osmdroid configuration. onViewCreated then sets
 * up the map, with a tap overlay that moves a single marker, and wires the two buttons. Accept
 * calls the listener only once a nonzero point has been chosen. The map's resume, pause and detach
 * calls follow the fragment lifecycle.
 */
package com.a42r.pevplugshare.ui.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import com.a42r.pevplugshare.databinding.DialogMapLocationPickerBinding
import org.osmdroid.config.Configuration
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Overlay

/**
 * Fullscreen dialog for selecting a location on a map
 */
class MapLocationPickerDialogFragment : DialogFragment() {

    /**
     * Non-null only from onCreateView until onDestroyView, so reading binding outside that window
     * throws.
     */
    private var _binding: DialogMapLocationPickerBinding? = null
    private val binding get() = _binding!!

    private var mapView: MapView? = null
    private var locationMarker: Marker? = null
    /**
     * 0.0 in either coordinate means "no selection" to both the initial-argument check and the
     * Accept button.
     */
    private var selectedLatitude: Double = 0.0
    private var selectedLongitude: Double = 0.0

    // Callback for when location is selected
    private var onLocationSelectedListener: ((latitude: Double, longitude: Double) -> Unit)? = null

    /**
     * This listener is not saved in the arguments, so the caller has to set it on the instance it
     * shows; Accept is its only caller.
     */
    fun setOnLocationSelectedListener(listener: (latitude: Double, longitude: Double) -> Unit) {
        onLocationSelectedListener = listener
    }

    /**
     * setStyle must run here, before the dialog is created, for the fullscreen translucent theme
     * to take effect.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set fullscreen style
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the DialogFragment attaches the returned root itself.
        _binding = DialogMapLocationPickerBinding.inflate(inflater, container, false)

        // Initialize osmdroid configuration
        Configuration.getInstance().load(requireContext(),
            PreferenceManager.getDefaultSharedPreferences(requireContext()))

        // The configuration is loaded above before the root is returned, so setupMap in
        // onViewCreated works with the configured osmdroid instance.
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupMap()
        setupButtons()
    }

    private fun setupMap() {
        // mapView keeps the bound MapView so the marker and lifecycle code can reach it without
        // going through binding.
        mapView = binding.mapView.apply {
            setTileSource(TileSourceFactory.MAPNIK)
            setMultiTouchControls(true)
            controller.setZoom(15.0)

            // Enable map click to place marker
            overlays.add(object : Overlay() {
                // Screen pixels become coordinates through the current projection. Returning true
                // consumes the tap so no later overlay handles it.
                override fun onSingleTapConfirmed(e: MotionEvent, mapView: MapView): Boolean {
                    val geoPoint = mapView.projection.fromPixels(
                        e.x.toInt(),
                        e.y.toInt()
                    ) as GeoPoint
                    updateMapMarker(geoPoint.latitude, geoPoint.longitude)
                    return true
                }
            })
        }

        // Set initial location if provided
        val initialLatitude = arguments?.getDouble("latitude") ?: 0.0
        // getDouble yields 0.0 for a missing key; for example, newInstance(0.0, 0.0) places no
        // marker and leaves the map at zoom 15 with its default center.
        val initialLongitude = arguments?.getDouble("longitude") ?: 0.0

        if (initialLatitude != 0.0 && initialLongitude != 0.0) {
            updateMapMarker(initialLatitude, initialLongitude)
            // The map is centered after the marker is placed, so the initial pin is in view.
            mapView?.controller?.setCenter(GeoPoint(initialLatitude, initialLongitude))
        }
    }

    private fun setupButtons() {
        binding.buttonAccept.setOnClickListener {
            // Both coordinates must be nonzero; otherwise a toast is shown and the dialog stays
            // open.
            if (selectedLatitude != 0.0 && selectedLongitude != 0.0) {
                onLocationSelectedListener?.invoke(selectedLatitude, selectedLongitude)
                // Dismissal follows the callback, so the listener receives the coordinates while
                // the fragment is still attached.
                dismiss()
            } else {
                Toast.makeText(requireContext(), "Please select a location on the map", Toast.LENGTH_SHORT).show()
            }
        }

        binding.buttonCancel.setOnClickListener {
            dismiss()
        }
    }

    /**
     * The selection is stored first, then the single marker is replaced, so at most one pin is
     * ever on the map.
     */
    private fun updateMapMarker(latitude: Double, longitude: Double) {
        selectedLatitude = latitude
        selectedLongitude = longitude

        // Remove existing marker
        locationMarker?.let {
            // Without this removal, each tap would leave an extra marker overlay behind.
            mapView?.overlays?.remove(it)
        }

        // Add new marker
        locationMarker = Marker(mapView).apply {
            position = GeoPoint(latitude, longitude)
            // A bottom-center anchor puts the pin's tip on the chosen point.
            setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
            title = "Selected Location"
            // Use default marker icon
        }

        mapView?.overlays?.add(locationMarker)
        // The map is redrawn so the overlay change shows at once.
        mapView?.invalidate()
    }

    override fun onResume() {
        super.onResume()
        // osmdroid needs these calls forwarded to resume and pause its map work.
        mapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The map is detached before the binding reference is cleared.
        mapView?.onDetach()
        _binding = null
    }

    companion object {
        /**
         * Both keys are always written, so setupMap reads exactly these values.
         */
        fun newInstance(latitude: Double, longitude: Double): MapLocationPickerDialogFragment {
            return MapLocationPickerDialogFragment().apply {
                arguments = Bundle().apply {
                    putDouble("latitude", latitude)
                    putDouble("longitude", longitude)
                }
            }
        }
    }
}
