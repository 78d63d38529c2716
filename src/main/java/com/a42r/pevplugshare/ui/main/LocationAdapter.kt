/*
 * Binds a list of Location records to expandable card rows in a RecyclerView. The rows show
 * distance from a fixed user position, sync-status colour, badges, opening-hours state and a
 * composed description, and they forward button taps to callbacks supplied by the caller. The
 * adapter stores one highlighted id, and each holder keeps its own expansion flags keyed to the
 * location it last bound. Row diffing goes by id and equality. Highlight changes force a full
 * rebind because the highlight is not part of the Location itself. The companion's opening-hours
 * parser is shared with other callers that filter by "open now".
 */
package com.a42r.pevplugshare.ui.main

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.a42r.pevplugshare.R
import com.a42r.pevplugshare.data.model.Location
import com.a42r.pevplugshare.data.remote.TokenManager
import com.a42r.pevplugshare.databinding.ItemLocationBinding
import com.a42r.pevplugshare.util.ImageUtils
import com.a42r.pevplugshare.util.LocationUtils

/**
 * Each of the eight callbacks receives the Location of the row that was tapped. Without a
 * tokenManager, every row shows the not-connected indicator colour.
 */
class LocationAdapter(
    private val onItemClick: (Location) -> Unit,
    private val onNavigateClick: (Location) -> Unit,
    private val onFavouriteClick: (Location) -> Unit,
    private val onEditClick: (Location) -> Unit,
    private val onInfoClick: (Location) -> Unit,
    private val onMapClick: (Location) -> Unit,
    private val onPhotoClick: (Location) -> Unit,
    private val onShareClick: (Location) -> Unit,
    private val userLatitude: Double,
    private val userLongitude: Double,
    private val tokenManager: TokenManager? = null
) : ListAdapter<Location, LocationAdapter.LocationViewHolder>(LocationDiffCallback()) {

    // Track which location is currently highlighted
    private var highlightedLocationId: String? = null

    /**
     * Highlight a specific location by ID
     */
    fun highlightLocation(locationId: String) {
        // Setting an id that is not in the current list leaves no row highlighted but still
        // rebinds everything.
        highlightedLocationId = locationId
        // A full rebind is used because DiffUtil compares only Location items, so a highlight
        // change alone would never reach the rows.
        notifyDataSetChanged()
    }

    /**
     * Clear all highlights
     */
    fun clearHighlight() {
        highlightedLocationId = null
        notifyDataSetChanged()
    }

    private fun isValidUserLocation(): Boolean {
        // Only the exact pair (0.0, 0.0) counts as no position, so (0.0, 20.0) still shows
        // distances.
        return userLatitude != 0.0 || userLongitude != 0.0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationViewHolder {
        val binding = ItemLocationBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        // The user coordinates are fixed at construction, so a new position needs a new adapter.
        // The bound function reference gives every holder the adapter's own validity check.
        return LocationViewHolder(
            binding,
            onItemClick,
            onNavigateClick,
            onFavouriteClick,
            onEditClick,
            onInfoClick,
            onMapClick,
            onPhotoClick,
            onShareClick,
            userLatitude,
            userLongitude,
            ::isValidUserLocation,
            tokenManager
        )
    }

    override fun onBindViewHolder(holder: LocationViewHolder, position: Int) {
        val location = getItem(position)
        val isHighlighted = location.id == highlightedLocationId
        holder.bind(location, isHighlighted)
    }

    /**
     * Built only by onCreateViewHolder, which passes along the adapter's callbacks, user
     * coordinates and token manager unchanged.
     */
    class LocationViewHolder(
        private val binding: ItemLocationBinding,
        private val onItemClick: (Location) -> Unit,
        private val onNavigateClick: (Location) -> Unit,
        private val onFavouriteClick: (Location) -> Unit,
        private val onEditClick: (Location) -> Unit,
        private val onInfoClick: (Location) -> Unit,
        private val onMapClick: (Location) -> Unit,
        private val onPhotoClick: (Location) -> Unit,
        private val onShareClick: (Location) -> Unit,
        private val userLatitude: Double,
        private val userLongitude: Double,
        private val isValidUserLocation: () -> Boolean,
        private val tokenManager: TokenManager? = null
    ) : RecyclerView.ViewHolder(binding.root) {

        // Track expansion state
        private var isDescriptionExpanded = false
        /**
         * Expansion flags belong to the ViewHolder and are reset whenever the holder binds a
         * different location.
         */
        private var isMapExpanded = false
        /**
         * Id of the location this recycled holder last showed, compared on each bind to decide
         * whether the expansion flags carry over.
         */
        private var boundLocationId: String? = null

        /**
         * The when has no else branch, so a new status value will not compile until it gets a
         * colour here.
         */
        private fun getSyncStatusIndicatorColor(location: Location, isOsmandConnected: Boolean): Int {
            if (!isOsmandConnected) return Color.parseColor("#FFC107") // Yellow for not connected
            return when (location.osmandSyncStatus) {
                com.a42r.pevplugshare.data.model.OsmandSyncStatus.SYNCED -> Color.parseColor("#4CAF50") // Green for synced
                com.a42r.pevplugshare.data.model.OsmandSyncStatus.MODIFIED -> Color.parseColor("#FF9800") // Orange for modified
                com.a42r.pevplugshare.data.model.OsmandSyncStatus.LOCAL_ONLY -> Color.parseColor("#F44336") // Red for local only
            }
        }

        fun bind(location: Location, isHighlighted: Boolean = false) {
            // Rebinding the same id keeps the expanded sections open. This matters because
            // highlightLocation and clearHighlight rebind every row.
            if (location.id != boundLocationId) {
                isDescriptionExpanded = false
                isMapExpanded = false
                boundLocationId = location.id
            }
            // Set highlighted background if this location is highlighted
            if (isHighlighted) {
                binding.root.setBackgroundColor(Color.parseColor("#FFF3E0")) // Light orange/yellow highlight
                binding.root.strokeWidth = 4
                binding.root.strokeColor = Color.parseColor("#FF9800") // Orange border
            } else {
                // Only the width is cleared here, because the opening-hours check below sets both
                // stroke colour and width for rows that are not highlighted.
                binding.root.setBackgroundColor(Color.WHITE) // White background
                binding.root.strokeWidth = 0
            }

            binding.locationName.text = location.name

            // Set OSMAND sync status indicator color
            // If not connected to OSMAND: show yellow color
            // If connected: show color based on sync status (green/orange/red)
            // Get OSMAND connection status from TokenManager
            val isOsmandConnected = tokenManager?.isOsmandConnected() ?: false
            // A null tokenManager counts as not connected, which gives the not-connected colour
            // whatever the location's sync status.
            val syncStatusColor = getSyncStatusIndicatorColor(location, isOsmandConnected)
            val gradientDrawable = (binding.osmandSyncStatusIndicator.background as? GradientDrawable)
                ?: (binding.osmandSyncStatusIndicator.background?.constantState?.newDrawable() as? GradientDrawable)
            
            // The view's background is recoloured in place when it is a GradientDrawable.
            // Otherwise a new drawable is built from the background's constant state, and if
            // neither exists the whole background becomes a flat colour.
            gradientDrawable?.setColor(syncStatusColor)
            if (gradientDrawable == null) {
                // Fallback: plain background colour if no gradient drawable is available
                binding.osmandSyncStatusIndicator.setBackgroundColor(syncStatusColor)
            } else {
                // Reassigning is needed when the drawable came from newDrawable, since that
                // instance is not yet attached to the view.
                binding.osmandSyncStatusIndicator.background = gradientDrawable
            }
            
            // Add long-press to edit name
            binding.locationName.setOnLongClickListener {
                // Listeners are reassigned on every bind so that each lambda captures the location
                // now shown by this recycled holder, not one bound earlier.
                onEditClick(location)
                true
            }

            if (isValidUserLocation()) {
                val distance = LocationUtils.haversineDistance(
                    userLatitude,
                    userLongitude,
                    location.latitude,
                    location.longitude
                )
                // Recomputed on every bind from the adapter's fixed user position to this
                // location.
                binding.locationDistance.text = LocationUtils.formatDistance(distance)
                binding.locationDistance.visibility = View.VISIBLE
            } else {
                binding.locationDistance.visibility = View.GONE
            }

            // Show GPO count
            if (location.gpoCount > 0) {
                // For example, a gpoCount of 3 shows "3 GPO". A zero or negative count hides the
                // badge.
                val gpoText = "${location.gpoCount} GPO"
                binding.locationGpoCount.text = gpoText
                binding.locationGpoCount.visibility = View.VISIBLE
            } else {
                binding.locationGpoCount.visibility = View.GONE
            }

            // Any access value whose displayName is not exactly "Public" shows the private badge.
            binding.publicPrivateBadge.text = if (location.publicPrivate.displayName == "Public") "🌍 Public" else "🔒 Private"
            binding.feeIndicator.text = if (location.hasFee) "💰 Paid" else "Free"

            // Show opening hours status
            val isCurrentlyOpen = location.openingHours?.let { hours ->
                if (hours.isNotEmpty()) {
                    binding.locationOpeningHours.text = "⏰ ${location.openingHours}"
                    binding.locationOpeningHours.visibility = View.VISIBLE
                    // Null or empty hours skip parsing and count as open. This gives such rows the
                    // green open border.
                    isLocationOpen(hours)
                } else {
                    binding.locationOpeningHours.visibility = View.GONE
                    true
                }
            } ?: run {
                binding.locationOpeningHours.visibility = View.GONE
                true // Default to open if no hours data
            }

            // Visual indicator for open/closed status: green border when open, none when closed
            if (!isHighlighted) {
                binding.root.strokeColor = if (isCurrentlyOpen) Color.parseColor("#4CAF50") else 0
                // A highlighted row keeps the orange highlight border set at the top of bind.
                binding.root.strokeWidth = if (isCurrentlyOpen) 4 else 0
            }

            // Build description content
            val descriptionText = buildString {
                // Main description
                if (location.description != null) {
                    append("\uFFFD Description:\n${location.description}\n\n")
                }

                // Address
                val addressParts = mutableListOf<String>()
                if (location.businessName != null) addressParts.add(location.businessName)
                if (location.streetAddress != null) addressParts.add(location.streetAddress)
                // Suburb and state share one line. A suburb with a null state gives just the
                // suburb, and when both are null the line is omitted.
                val suburbState = listOfNotNull(location.suburb, location.state).joinToString(", ")
                if (suburbState.isNotEmpty()) addressParts.add(suburbState)
                if (location.postcode != null) addressParts.add(location.postcode)

                if (addressParts.isNotEmpty()) {
                    append("🏠 Address:\n")
                    addressParts.forEach { append("   $it\n") }
                    append("\n")
                }

                // Additional info
                if (location.additionalInfo != null) {
                    append("ℹ️ Additional Information:\n${location.additionalInfo}\n\n")
                }

                // Technical details
                append("🔧 Technical Details:\n")
                // Appended even when the count is zero, unlike the badge above.
                append("   • ${location.gpoCount} GPO outlets\n")
                append("   • Access: ${location.publicPrivate.displayName}\n")
                append("   • Cost: ${if (location.hasFee) "Paid" else "Free"}\n")
                if (!location.openingHours.isNullOrEmpty()) {
                    append("   • Hours: ${location.openingHours}\n")
                }

                // Socket types
                if (location.socketTypes.isNotEmpty()) {
                    // Socket types are listed by displayName on one comma-separated line.
                    append("   • Socket Types: ${location.socketTypes.joinToString(", ") { type -> type.displayName }}\n")
                }

                // Provider information
                if (location.providerName != null) {
                    // The website appears in parentheses only when a provider name exists.
                    append("\n🏢 Provider: ${location.providerName}")
                    if (location.providerWebsite != null) {
                        append(" (${location.providerWebsite})")
                    }
                    append("\n")
                }

                // Charging costs
                if (location.chargingCosts != null) {
                    append("\n💰 Charging Costs: ${location.chargingCosts}\n")
                }

                // Show GPS coordinates
                val latFormatted = String.format("%.6f", location.latitude)
                // Both coordinates use six decimal places with the default locale's formatting.
                val lonFormatted = String.format("%.6f", location.longitude)
                append("\n📌 Coordinates: $latFormatted, $lonFormatted")

                // Last modified
                if (location.lastModified > 0) {
                    // lastModified is read as epoch milliseconds, and a value of zero or below
                    // omits the line.
                    val date = java.util.Date(location.lastModified)
                    val dateFormat = java.text.SimpleDateFormat("dd/MM/yyyy HH:mm", java.util.Locale.getDefault())
                    append("\n🕒 Last Modified: ${dateFormat.format(date)}")
                }
            }

            // The text is set on every bind even while collapsed, so expanding needs no rebuild.
            binding.locationDescription.text = descriptionText

            // Hide the separate additional info section since it's now included above
            binding.locationAdditionalInfo.visibility = View.GONE

            // Set initial visibility states
            binding.infoSection.visibility = if (isDescriptionExpanded) View.VISIBLE else View.GONE
            // Restores visibility from the holder's flags, so a recycled row never shows sections
            // that another location left open.
            binding.locationMapView.visibility = if (isMapExpanded) View.VISIBLE else View.GONE

            // Setup expandable sections
            binding.infoButton.setOnClickListener {
                // Toggles only this holder's flag, which survives rebinds of the same id.
                isDescriptionExpanded = !isDescriptionExpanded
                binding.infoSection.visibility = if (isDescriptionExpanded) View.VISIBLE else View.GONE
            }

            binding.mapButton.setOnClickListener {
                isMapExpanded = !isMapExpanded
                // The map page loads each time the section expands. Collapsing only hides the
                // WebView, so expanding again reloads it.
                if (isMapExpanded) {
                    binding.locationMapView.visibility = View.VISIBLE
                    // Load map for this location
                    loadMapInWebView(location, binding.locationMapView)
                    // Also trigger the callback for external map loading
                    onMapClick(location)
                } else {
                    binding.locationMapView.visibility = View.GONE
                }
            }

            // Set favourite button icon
            binding.favouriteButton.setImageResource(
                if (location.isFavourite) {
                    // The icon follows the bound location's isFavourite value. Tapping does not
                    // change it here, so it updates only when the list or row is rebound.
                    R.drawable.ic_favourite_filled
                } else {
                    R.drawable.ic_favourite_outline
                }
            )

            // Setup button click listeners
            binding.favouriteButton.setOnClickListener {
                onFavouriteClick(location)
            }

            binding.navigateButton.setOnClickListener {
                onNavigateClick(location)
            }

            // Check if location has photos and show/hide photo button
            val hasPhotos = ImageUtils.getLocationImages(binding.root.context, location.id).isNotEmpty()
            // The button is shown only when ImageUtils returns at least one image for this
            // location's id.
            binding.photosButton.visibility = if (hasPhotos) View.VISIBLE else View.GONE

            binding.photosButton.setOnClickListener {
                onPhotoClick(location)
            }

            binding.shareButton.setOnClickListener {
                onShareClick(location)
            }

            binding.root.setOnClickListener {
                onItemClick(location)
            }
        }



        private fun loadMapInWebView(location: Location, webView: WebView) {
            webView.settings.javaScriptEnabled = true
            webView.settings.loadWithOverviewMode = true
            webView.settings.useWideViewPort = true

            val latOffset = 0.005 // ~500m in each direction
            val lonOffset = 0.005

            val southLat = location.latitude - latOffset
            val northLat = location.latitude + latOffset
            val westLng = location.longitude - lonOffset
            val eastLng = location.longitude + lonOffset

            // The bbox lists west, south, east and north in that order, with the marker at the
            // centre. For lat 10.0 and lon 20.0 it is roughly 19.995,9.995,20.005,10.005.
            val url = "https://www.openstreetmap.org/export/embed.html?bbox=$westLng,$southLat,$eastLng,$northLat&layer=mapnik&marker=${location.latitude},${location.longitude}"

            webView.loadUrl(url)
        }
    }


    private class LocationDiffCallback : DiffUtil.ItemCallback<Location>() {
        override fun areItemsTheSame(oldItem: Location, newItem: Location): Boolean {
            // Identity is the id alone, so an edited location with the same id is treated as a
            // changed item rather than a new one.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: Location, newItem: Location): Boolean {
            // Any difference under Location's equals triggers a rebind of that row.
            return oldItem == newItem
        }
    }

    companion object {
        /** Open now by the first time range in [openingHours]; the rows and the "open now" filter both use it. */
        fun isLocationOpen(openingHours: String): Boolean {
            // Text containing "24" passes this check only when it has no numeric range such as
            // "10-24".
            if ((openingHours.contains("24", ignoreCase = true) && !Regex("\\d\\s*-\\s*\\d").containsMatchIn(openingHours)) || openingHours.contains("always", ignoreCase = true)) {
                // For example, "24/7" and "Always open" return true here without parsing, whereas
                // "10-24" goes on to the range parser.
                return true
            }

            return try {
                // Uses the device's current local time.
                val now = java.time.LocalTime.now()
                val timePattern = Regex("(\\d{1,2})(?::(\\d{2}))?\\s*([ap]m)?\\s*-\\s*(\\d{1,2})(?::(\\d{2}))?\\s*([ap]m)?", RegexOption.IGNORE_CASE)
                val matchResult = timePattern.find(openingHours)

                if (matchResult != null) {
                    // Optional groups that did not match come back as empty strings, so a missing
                    // minute becomes 0 and a missing am/pm suffix leaves the hour as written.
                    val (startHour, startMinute, startAmPm, endHour, endMinute, endAmPm) = matchResult.destructured

                    var startH = startHour.toInt()
                    val endH = endHour.toInt()

                    // Conversion from 12-hour form: "3pm" becomes 15, "12pm" stays 12 and "12am"
                    // becomes 0.
                    if (startAmPm.equals("pm", ignoreCase = true) && startH != 12) startH += 12
                    else if (startAmPm.equals("am", ignoreCase = true) && startH == 12) startH = 0

                    val adjustedEndH = if (endAmPm.equals("pm", ignoreCase = true) && endH != 12) endH + 12
                    else if (endAmPm.equals("am", ignoreCase = true) && endH == 12) 0
                    else endH

                    // An hour above 24, as in "9-25", makes LocalTime.of throw. The catch below
                    // then reports the place as open.
                    val start = java.time.LocalTime.of(startH, startMinute.toIntOrNull() ?: 0)
                    // An end hour of 24 maps to midnight. So "10-24" runs from 10:00 to 00:00 and
                    // takes the crossing-midnight branch, open after 10:00. "0-24" gives equal
                    // start and end and counts as always open.
                    val end = java.time.LocalTime.of(if (adjustedEndH == 24) 0 else adjustedEndH, endMinute.toIntOrNull() ?: 0)

                    // Both comparisons are strict, so at exactly the start or end minute the place
                    // counts as closed. A range that crosses midnight, such as "22-6", is open
                    // after its start or before its end.
                    if (start == end) true
                    else if (start.isBefore(end)) now.isAfter(start) && now.isBefore(end)
                    else now.isAfter(start) || now.isBefore(end)
                } else {
                    // Text with no hour range, such as "By appointment", is treated as open.
                    true // Default to open if we can't parse
                }
            } catch (e: Exception) {
                // Any failure while converting the times, not just out-of-range hours, also ends
                // as open.
                true // Default to open if parsing fails
            }
        }
    }
}
