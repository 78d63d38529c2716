/*
 * Receives a charging location shared into the app, builds a `Location` from it, asks the user to
 * confirm, and saves it through `MainViewModel`. Control runs from `onCreate` to
 * `handleSharedLocation`, then to one of two parsers, then `showImportDialog`, and on confirmation
 * to `importLocation`, which opens `MainActivity`. The custom JSON extra is preferred over plain
 * text. Both parsers give the location a fresh random id, `SyncStatus.PENDING` and
 * `OsmandSyncStatus.LOCAL_ONLY`. Each outcome the code handles ends in `finish()`: a parse
 * failure, a missing payload, a cancelled dialog, and a successful or failed save.
 */
package com.a42r.pevplugshare.ui.import_

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.a42r.pevplugshare.data.model.Location
import com.a42r.pevplugshare.data.model.LocationAccessType
import com.a42r.pevplugshare.data.model.OsmandSyncStatus
import com.a42r.pevplugshare.data.model.SocketType
import com.a42r.pevplugshare.data.model.SyncStatus
import com.a42r.pevplugshare.ui.main.MainActivity
import com.a42r.pevplugshare.ui.main.MainViewModel
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.UUID

@AndroidEntryPoint
class ImportSharedLocationActivity : Hilt_ImportSharedLocationActivity() {
    /**
     * Obtained with `by viewModels()`, so it is scoped to this activity and is a separate instance
     * from any view model held by `MainActivity`.
     */
    private val viewModel: MainViewModel by viewModels()
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // A null intent or any action other than `ACTION_SEND` falls to the `else` branch, which
        // closes the activity straight away.
        when (intent?.action) {
            Intent.ACTION_SEND -> {
                handleSharedLocation(intent)
            }
            else -> {
                Toast.makeText(this, "No shared location data found", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }
    
    private fun handleSharedLocation(intent: Intent) {
        val sharedText = intent.getStringExtra(Intent.EXTRA_TEXT)
        // Both extras are read, but the JSON extra wins. When both are present, the shared text is
        // ignored.
        val sharedJson = intent.getStringExtra("PEVPLUGSHARE_JSON")
        
        if (sharedJson != null) {
            // Handle JSON shared location
            try {
                // Errors thrown inside `parseLocationFromJson`, such as a missing `name`,
                // `latitude` or `longitude`, are caught below and shown with their message.
                val location = parseLocationFromJson(sharedJson)
                showImportDialog(location, true)
            } catch (e: Exception) {
                Log.e("ImportSharedLocation", "Failed to parse JSON", e)
                Toast.makeText(this, "Failed to import location: ${e.message}", Toast.LENGTH_LONG).show()
                finish()
            }
        } else if (sharedText != null) {
            // Handle plain text shared location
            try {
                val location = parseLocationFromText(sharedText)
                showImportDialog(location, false)
            } catch (e: Exception) {
                Log.e("ImportSharedLocation", "Failed to parse text", e)
                Toast.makeText(this, "Unable to import location from shared text", Toast.LENGTH_LONG).show()
                finish()
            }
        } else {
            Toast.makeText(this, "No location data found", Toast.LENGTH_SHORT).show()
            finish()
        }
    }
    
    /**
     * `name`, `latitude` and `longitude` are read with throwing getters, so they are required.
     * Every other key is optional and has a fallback. Colour and icon are fixed.
     */
    private fun parseLocationFromJson(json: String): Location {
        val jsonObject = JSONObject(json)
        val socketTypesArray = jsonObject.optJSONArray("socketTypes")
        val socketTypes = mutableListOf<SocketType>()
        if (socketTypesArray != null) {
            for (j in 0 until socketTypesArray.length()) {
                try {
                    // Each entry must exactly match a `SocketType` constant name. An entry that
                    // does not match is dropped, and the rest of the array is still read.
                    socketTypes.add(SocketType.valueOf(socketTypesArray.getString(j)))
                } catch (e: Exception) {
                    // Skip invalid socket types
                }
            }
        }
        // When the array is absent, or every entry was dropped, the list becomes `[AS3112]`, so it
        // is never empty.
        if (socketTypes.isEmpty()) socketTypes.add(SocketType.AS3112)
        
        return Location(
            id = UUID.randomUUID().toString(), // Generate new ID for imported location
            name = jsonObject.getString("name"),
            description = jsonObject.optString("description", null),
            latitude = jsonObject.getDouble("latitude"),
            longitude = jsonObject.getDouble("longitude"),
            socketTypes = socketTypes,
            publicPrivate = try {
                // Both a missing key (`getString` throws) and an unknown name (`valueOf` throws)
                // land in the catch and give `PUBLIC`.
                LocationAccessType.valueOf(jsonObject.getString("publicPrivate"))
            } catch (e: Exception) {
                LocationAccessType.PUBLIC // Default if invalid
            },
            hasFee = jsonObject.optBoolean("hasFee", false),
            gpoCount = jsonObject.optInt("gpoCount", 1),
            openingHours = jsonObject.optString("openingHours", null),
            additionalInfo = jsonObject.optString("additionalInfo", null),
            providerName = jsonObject.optString("providerName", null),
            providerWebsite = jsonObject.optString("providerWebsite", null),
            chargingCosts = jsonObject.optString("chargingCosts", null),
            color = "blue",
            icon = "charging_station",
            lastModified = System.currentTimeMillis(),
            syncStatus = SyncStatus.PENDING,
            // Address information
            businessName = jsonObject.optString("businessName", null),
            streetAddress = jsonObject.optString("streetAddress", null),
            suburb = jsonObject.optString("suburb", null),
            state = jsonObject.optString("state", null),
            postcode = jsonObject.optString("postcode", null),
            // OsmAnd sync fields
            osmandSyncStatus = OsmandSyncStatus.LOCAL_ONLY
        )
    }
    
    /**
     * Every rule here is a pattern search over the whole text, and none of them reads any
     * particular layout. Only the coordinates are required; failing to find them throws, and
     * `handleSharedLocation` turns that into a toast.
     */
    private fun parseLocationFromText(text: String): Location {
        // Extract coordinates from text
        val coordinateRegex = Regex("""(-?\d+\.\d+),\s*(-?\d+\.\d+)""")
        // Both patterns need a decimal point, so integer coordinates such as "-33, 151" do not
        // match. For example, "Cafe\n-33.86, 151.21" gives lat -33.86 and lon 151.21, and
        // "mlat=-33.86&mlon=151.21" uses the second pattern.
        val osmandRegex = Regex("""mlat=(-?\d+\.\d+)&mlon=(-?\d+\.\d+)""")
        
        val coordMatch = coordinateRegex.find(text)
        val osmandMatch = osmandRegex.find(text)
        
        // The comma-separated pair is checked first, so it takes precedence when the text holds
        // both forms.
        val (lat, lon) = when {
            coordMatch != null -> {
                coordMatch.groupValues[1].toDouble() to coordMatch.groupValues[2].toDouble()
            }
            osmandMatch != null -> {
                osmandMatch.groupValues[1].toDouble() to osmandMatch.groupValues[2].toDouble()
            }
            else -> {
                throw IllegalArgumentException("No coordinates found in shared text")
            }
        }
        
        // Use the first non-blank line, without the plug emoji, as the location name
        val lines = text.lines()
        val firstLine = lines.firstOrNull { it.isNotBlank() }
        
        // The default name applies only when there is no non-blank line. A first line made only of
        // the removed emoji gives an empty name, and a first line holding the coordinates keeps
        // them in the name.
        val name = firstLine?.replace("\uD83D\uDD0C", "")?.trim() ?: "Imported Charging Location"
        
        // Extract GPO count
        val gpoRegex = Regex("""(\d+)\s+GPO""")
        val gpoMatch = gpoRegex.find(text)
        // "3 GPO" or "3 GPOs" gives 3. With no match, or a number too large for `Int`, the count
        // falls back to 1.
        val gpoCount = gpoMatch?.groupValues?.get(1)?.toIntOrNull() ?: 1
        
        // Extract access type
        val publicPrivate = when {
            // Any occurrence of "public" counts, in any case and anywhere in the text. Absence
            // gives `PRIVATE`, the opposite of the JSON parser's fallback.
            text.contains("Public", ignoreCase = true) -> LocationAccessType.PUBLIC
            else -> LocationAccessType.PRIVATE
        }
        
        // Extract hasFee
        val hasFee = text.contains("Paid", ignoreCase = true) || text.contains("Fee", ignoreCase = true)
        
        return Location(
            id = UUID.randomUUID().toString(), // Generate new ID for imported location
            name = name,
            description = "Imported from shared location",
            latitude = lat,
            longitude = lon,
            socketTypes = listOf(SocketType.AS3112), // Default socket type
            publicPrivate = publicPrivate,
            hasFee = hasFee,
            gpoCount = gpoCount,
            openingHours = null,
            additionalInfo = null,
            providerName = null,
            providerWebsite = null,
            chargingCosts = null,
            color = "blue",
            icon = "charging_station",
            lastModified = System.currentTimeMillis(),
            syncStatus = SyncStatus.PENDING,
            // Address information (null for text imports)
            businessName = null,
            streetAddress = null,
            suburb = null,
            state = null,
            postcode = null,
            // OsmAnd sync fields
            osmandSyncStatus = OsmandSyncStatus.LOCAL_ONLY
        )
    }
    
    private fun showImportDialog(location: Location, isFromJson: Boolean) {
        val dialogMessage = buildString {
            appendLine("Import this charging location?")
            appendLine()
            appendLine("Name: ${location.name}")
            // `String.format` without a locale uses the device's default locale, so the decimal
            // separator can vary. For example, -33.86 is shown as -33.860000.
            appendLine("Location: ${String.format("%.6f", location.latitude)}, ${String.format("%.6f", location.longitude)}")
            appendLine("GPO Count: ${location.gpoCount}")
            appendLine("Access: ${location.publicPrivate.displayName}")
            appendLine("Cost: ${if (location.hasFee) "Paid" else "Free"}")
            if (isFromJson) {
                appendLine()
                append("\u2713 Full location details available")
            } else {
                appendLine()
                append("\u26a0 Imported from text (limited details)")
            }
        }
        
        // All three exits close the activity. Cancel and the cancel listener call `finish()`
        // directly, and Import leaves that to `importLocation`.
        AlertDialog.Builder(this)
            .setTitle("Import Shared Location")
            .setMessage(dialogMessage)
            .setPositiveButton("Import") { _, _ ->
                importLocation(location)
            }
            .setNegativeButton("Cancel") { _, _ ->
                finish()
            }
            .setOnCancelListener {
                // Fires on back press or an outside touch. Without it, the activity would stay
                // open with no visible content.
                finish()
            }
            .show()
    }
    
    private fun importLocation(location: Location) {
        // The coroutine is tied to this activity's lifecycle, so it is cancelled if the activity
        // is destroyed before the save finishes.
        lifecycleScope.launch {
            try {
                viewModel.addLocation(location)
                Toast.makeText(this@ImportSharedLocationActivity, "Location imported successfully", Toast.LENGTH_SHORT).show()
                
                // Launch MainActivity to show the imported location
                val mainIntent = Intent(this@ImportSharedLocationActivity, MainActivity::class.java).apply {
                    // If `MainActivity` is already in the task, the activities above it are
                    // cleared and the existing instance receives this intent instead of being
                    // recreated.
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    // Pass the imported location's ID so it can be highlighted
                    putExtra("HIGHLIGHT_LOCATION_ID", location.id) 
                }
                startActivity(mainIntent)
                
                // Called after `startActivity` so this screen is removed and back navigation does
                // not return to it.
                finish()
            } catch (e: Exception) {
                // On a save failure, no `MainActivity` is launched, and the message shown is the
                // exception's own.
                Toast.makeText(this@ImportSharedLocationActivity, "Failed to import location: ${e.message}", Toast.LENGTH_LONG).show()
                Log.e("ImportSharedLocation", "Failed to save location", e)
                finish()
            }
        }
    }
}
