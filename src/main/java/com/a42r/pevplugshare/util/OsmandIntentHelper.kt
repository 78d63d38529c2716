package com.a42r.pevplugshare.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.a42r.pevplugshare.data.model.Location

/**
 * Helper for OSMAnd integration via Intents/API
 */
object OsmandIntentHelper {

    /**
     * This Plus id is also used for the Play Store link and as the default when only intent
     * resolution succeeds.
     */
    const val OSMAND_PACKAGE = "net.osmand.plus"
    const val OSMAND_FREE_PACKAGE = "net.osmand"

    /**
     * Check if OSMAnd is installed
     *
     * Uses multiple detection methods, falling back to intent resolution
     * when the package check fails.
     */
    fun isOsmandInstalled(context: Context): Boolean {
        // Any unexpected error is reported as "not installed", so callers cannot tell a failure
        // from absence.
        return try {
            // Method 1: Check package installation directly
            val plusInstalled = isPackageInstalled(context, OSMAND_PACKAGE)
            val freeInstalled = isPackageInstalled(context, OSMAND_FREE_PACKAGE)

            if (plusInstalled || freeInstalled) {
                android.util.Log.d("OsmandHelper", "OSMAnd found via package check")
                return true
            }

            android.util.Log.d("OsmandHelper", "Package check failed, trying intent resolution")

            // Method 2: Check if intent can be resolved
            if (canResolveOsmandIntent(context)) {
                android.util.Log.d("OsmandHelper", "OSMAnd found via intent resolution")
                return true
            }

            // Method 3: Check if the OSMAnd scheme resolves to an activity
            if (canLaunchOsmandScheme(context)) {
                android.util.Log.d("OsmandHelper", "OSMAnd found via scheme launch test")
                return true
            }

            android.util.Log.w("OsmandHelper", "OSMAnd NOT found via any method")
            false
        } catch (e: Exception) {
            android.util.Log.e("OsmandHelper", "Error checking if OSMAnd installed: ${e.message}", e)
            false
        }
    }

    /**
     * Get the installed OSMAnd package name, preferring Plus over Free
     * Returns null if neither is installed
     */
    fun getOsmandPackage(context: Context): String? {
        // Check Plus first
        if (isPackageInstalled(context, OSMAND_PACKAGE)) {
            // Plus wins when both editions are installed.
            return OSMAND_PACKAGE
        }

        // Check Free
        if (isPackageInstalled(context, OSMAND_FREE_PACKAGE)) {
            return OSMAND_FREE_PACKAGE
        }

        // Both package lookups failed. On Android 11 and later, getPackageInfo can throw
        // NameNotFoundException for packages not visible to this app, so the intent check below
        // may still find OSMAnd. When it does, the Plus name is returned without knowing which
        // edition answered.
        android.util.Log.d("OsmandHelper", "Package check failed for getOsmandPackage, trying intent resolution")

        // Fallback: Try to resolve intent if package check fails
        if (canResolveOsmandIntent(context)) {
            // Default to Plus package
            return OSMAND_PACKAGE
        }

        return null
    }

    /**
     * Check if a specific package is installed using PackageManager
     */
    private fun isPackageInstalled(context: Context, packageName: String): Boolean {
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            android.util.Log.d("OsmandHelper", "Package $packageName is installed (via getPackageInfo)")
            true
        } catch (e: PackageManager.NameNotFoundException) {
            android.util.Log.w("OsmandHelper", "Package $packageName NOT found (via getPackageInfo)")
            false
        } catch (e: Exception) {
            android.util.Log.e("OsmandHelper", "Error checking package $packageName: ${e.message}", e)
            false
        }
    }

    /**
     * Check if OSMAnd API intent can be resolved
     */
    private fun canResolveOsmandIntent(context: Context): Boolean {
        return try {
            // This URI is only matched against installed activities and is never launched. An
            // empty result list means no handler for the scheme is visible.
            val testIntent = Intent(Intent.ACTION_VIEW, Uri.parse("osmand.api://get_info"))
            val packageManager = context.packageManager
            val resolveInfo = packageManager.queryIntentActivities(testIntent, 0)

            val canResolve = resolveInfo.isNotEmpty()
            android.util.Log.d("OsmandHelper", "Can resolve OSMAnd intent: $canResolve (found ${resolveInfo.size} activities)")
            canResolve
        } catch (e: Exception) {
            android.util.Log.e("OsmandHelper", "Error checking OSMAnd intent: ${e.message}")
            false
        }
    }

    /**
     * Check if we can launch osmand.api:// scheme using resolveActivity
     */
    private fun canLaunchOsmandScheme(context: Context): Boolean {
        return try {
            // Create a test intent with a known osmand.api scheme
            val testIntent = Intent(Intent.ACTION_VIEW, Uri.parse("osmand.api://show_location?lat=0&lon=0"))

            // Try to resolve the activity
            val resolveInfo = testIntent.resolveActivity(context.packageManager)

            // resolveActivity returns null when no activity matches. The 0,0 coordinates only
            // complete the URI and are never shown.
            val canLaunch = resolveInfo != null
            android.util.Log.d("OsmandHelper", "Can launch OSMAnd scheme: $canLaunch (component: $resolveInfo)")
            canLaunch
        } catch (e: Exception) {
            android.util.Log.e("OsmandHelper", "Error checking OSMAnd scheme: ${e.message}")
            false
        }
    }

    /**
     * Add a charging location as a favorite in OSMAnd
     *
     * @param context The context
     * @param location The charging location to add
     * @return true if successful, false otherwise
     */
    fun addFavorite(context: Context, location: Location): Boolean {
        val osmandPackage = getOsmandPackage(context) ?: return false

        // Build favorite parameters
        val description = buildDescription(location)
        
        // Name, description and category are percent-encoded so an '&', '=' or the " | "
        // separators from buildDescription cannot break the query. Coordinates are inserted as the
        // Double's string form.
        val uri = Uri.parse(
            "osmand.api://add_favorite" +
            "?lat=${location.latitude}" +
            "&lon=${location.longitude}" +
            "&name=${Uri.encode(location.name)}" +
            "&desc=${Uri.encode(description)}" +
            "&category=${Uri.encode("PEV Charging")}" +
            "&color=green" +
            "&visible=true"
        )

        // Pinning the intent to the detected package keeps any other app that claims the
        // osmand.api scheme from receiving it. If that package has no matching activity,
        // startActivity throws and the catch below returns false.
        val intent = Intent(Intent.ACTION_VIEW, uri).apply {
            setPackage(osmandPackage)
        }

        // True means only that the intent was dispatched. Whether OSMAnd actually saved the
        // favorite is not reported back.
        return try {
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Navigate to a charging location using OSMAnd
     *
     * @param context The context
     * @param location The destination
     * @param profile Navigation profile
     * @return true if successful, false otherwise
     */
    fun navigateToLocation(
        context: Context,
        location: Location,
        profile: String = "bicycle"
    ): Boolean {
        val osmandPackage = getOsmandPackage(context) ?: return false

        // The profile is inserted unencoded, so it must be a plain token such as "bicycle", with
        // no '&', '=' or spaces.
        val uri = Uri.parse(
            "osmand.api://navigate" +
            "?dest_lat=${location.latitude}" +
            "&dest_lon=${location.longitude}" +
            "&dest_name=${Uri.encode(location.name)}" +
            "&profile=$profile"
        )

        val intent = Intent(Intent.ACTION_VIEW, uri).apply {
            setPackage(osmandPackage)
        }

        return try {
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Show a charging location on the OSMAnd map
     *
     * @param context The context
     * @param location The location to show
     * @return true if successful, false otherwise
     */
    fun showLocationOnMap(context: Context, location: Location): Boolean {
        val osmandPackage = getOsmandPackage(context) ?: return false

        val uri = Uri.parse(
            "osmand.api://show_location" +
            "?lat=${location.latitude}" +
            "&lon=${location.longitude}"
        )

        val intent = Intent(Intent.ACTION_VIEW, uri).apply {
            setPackage(osmandPackage)
        }

        return try {
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Add a marker to OSMAnd's map markers (not favorites)
     *
     * @param context The context
     * @param location The location to mark
     * @return true if successful, false otherwise
     */
    fun addMapMarker(context: Context, location: Location): Boolean {
        val osmandPackage = getOsmandPackage(context) ?: return false

        val uri = Uri.parse(
            "osmand.api://add_map_marker" +
            "?lat=${location.latitude}" +
            "&lon=${location.longitude}" +
            "&name=${Uri.encode(location.name)}"
        )

        val intent = Intent(Intent.ACTION_VIEW, uri).apply {
            setPackage(osmandPackage)
        }

        return try {
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Open OSMAnd main activity
     */
    fun openOsmand(context: Context): Boolean {
        val osmandPackage = getOsmandPackage(context) ?: return false

        // This is null when the package has no launcher activity, and that case also yields false.
        val intent = context.packageManager.getLaunchIntentForPackage(osmandPackage)
        if (intent != null) {
            return try {
                context.startActivity(intent)
                true
            } catch (e: Exception) {
                false
            }
        }
        return false
    }

    /**
     * Open Play Store to install OSMAnd
     */
    fun openPlayStoreForOsmand(context: Context) {
        val uri = Uri.parse("market://details?id=$OSMAND_PACKAGE")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            // Fallback to browser
            val browserUri = Uri.parse("https://play.google.com/store/apps/details?id=$OSMAND_PACKAGE")
            context.startActivity(Intent(Intent.ACTION_VIEW, browserUri))
        }
    }

    /**
     * Build a description string for the favorite
     */
    private fun buildDescription(location: Location): String {
        // Parts are joined in a fixed order, with empty or blank fields skipped. For example, two
        // socket types A and B, gpoCount 2, no fee and hours "24/7" give "Sockets: A, B | GPO: 2 |
        // <access> | Free | Hours: 24/7".
        val parts = mutableListOf<String>()
        
        // Socket types
        if (location.socketTypes.isNotEmpty()) {
            parts.add("Sockets: ${location.socketTypes.joinToString(", ") { it.displayName }}")
        }
        
        // GPO count
        if (location.gpoCount > 0) {
            parts.add("GPO: ${location.gpoCount}")
        }
        
        // Access type
        parts.add(location.publicPrivate.displayName)
        
        // Fee info
        if (location.hasFee) {
            parts.add("Paid")
            // A provider is listed only for paid locations. A free location with a provider omits
            // it.
            location.providerName?.let { parts.add("Provider: $it") }
        } else {
            parts.add("Free")
        }
        
        // Opening hours
        location.openingHours?.takeIf { it.isNotBlank() }?.let {
            parts.add("Hours: $it")
        }
        
        // Original description
        location.description?.takeIf { it.isNotBlank() }?.let {
            parts.add(it)
        }
        
        // The result is never empty, because the access type and the Paid/Free entry are always
        // added.
        return parts.joinToString(" | ")
    }
}
