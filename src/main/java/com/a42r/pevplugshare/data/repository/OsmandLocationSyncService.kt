/*
 * Keeps one local location and its waypoint in a remote favourites GPX file in step, then records
 * the outcome through LocationRepository. smartSync downloads the category's GPX, scans its
 * waypoints with a regex, and hands off to updateFavorite when it finds the location by name and
 * position, or to addFavorite when it does not. Both of those first read the group's current
 * updatetime from the file list, send it with the write, and retry once with a fresh value when
 * the server answers with error code 106. markLocationPendingSync changes only local state, and
 * the category-defaults map is instance state kept for five minutes across calls.
 */
package com.a42r.pevplugshare.data.repository

import android.util.Log
import com.a42r.pevplugshare.data.api.OsmandAddFavoriteRequest
import com.a42r.pevplugshare.data.api.OsmandApiService
import com.a42r.pevplugshare.data.api.OsmandFavUpdateErrorResponse
import com.a42r.pevplugshare.data.api.OsmandFavoriteExtension
import com.a42r.pevplugshare.data.api.OsmandUpdateFavoriteRequest
import com.a42r.pevplugshare.data.model.Location
import com.a42r.pevplugshare.data.model.OsmandSyncStatus
import com.a42r.pevplugshare.data.model.SyncStatus
import com.a42r.pevplugshare.data.remote.ApiResult
import com.a42r.pevplugshare.data.remote.OsmandApiClient
import com.a42r.pevplugshare.data.remote.TokenManager
import com.a42r.pevplugshare.data.remote.safeApiCall
import com.a42r.pevplugshare.domain.repository.LocationRepository
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.cancellation.CancellationException
import kotlin.math.abs
import kotlin.math.sqrt

/**
 * Service for syncing individual locations to OSMAnd Online
 * Can handle add and update operations
 */
@Singleton
class OsmandLocationSyncService @Inject constructor(
    private val apiClient: OsmandApiClient,
    private val tokenManager: TokenManager,
    private val localRepository: LocationRepository
) {
    /**
     * Shared by all calls: the log tag and one Gson instance, used both to print payloads and
     * bodies in logs and to parse error bodies in the retry checks of updateFavorite and
     * addFavorite.
     */
    companion object {
        private const val TAG = "OsmandLocationSync"
        /**
         * Pretty printing changes only how logged JSON looks; it does not affect how error bodies
         * are parsed.
         */
        private val gson: Gson = GsonBuilder().setPrettyPrinting().create()

        /**
         * Re-indents a response or error body for the log. Null gives the text "null", a blank
         * string comes back unchanged, and text Gson cannot parse is returned as it is, because
         * the catch absorbs the parse error and logging never fails here.
         */
        private fun formatJsonIfPossible(value: String?): String {
            if (value.isNullOrBlank()) return value ?: "null"
            return try {
                // Parsing into a generic JsonElement accepts JSON of any shape, object or array,
                // before it is written back out with indentation.
                val jsonElement = gson.fromJson(value, JsonElement::class.java)
                gson.toJson(jsonElement)
            } catch (e: Exception) {
                value
            }
        }
    }

    // Cache for group color/icon defaults (keyed by group name)
    private var categoryDefaultsCache: Map<String, Pair<String?, String?>>? = null
    /**
     * Millis at which the map was last filled. The map is replaced whole and this time is reset
     * with it, so every entry has the age of the whole map.
     */
    private var categoryDefaultsCacheTime: Long = 0L
    /**
     * Compared with a strict less-than: a map filled at time t serves calls up to t + 299999 ms,
     * and a call at t + 300000 fetches everything again.
     */
    private val CATEGORY_CACHE_DURATION = 300000L // 5 minutes

    /**
     * Get group defaults by downloading the favorite GPX files and extracting
     * their color/icon values
     */
    private suspend fun getCategoryDefaults(categoryName: String): Pair<String?, String?> {
        // Returns the color and icon for one category as a pair, either of which may be null. A
        // cache that is still fresh is checked first. A stale cache, or a name missing from it,
        // leads to downloading every favourites file again and replacing the whole map. If the
        // listing fails, a pair of nulls is returned and the old map and time are left in place,
        // so the next call tries again.
        val now = System.currentTimeMillis()

        // Return cached defaults if still valid
        if (categoryDefaultsCache != null && (now - categoryDefaultsCacheTime) < CATEGORY_CACHE_DURATION) {
            Log.d(TAG, "Using cached category defaults")
            val cached = categoryDefaultsCache?.get(categoryName)
            if (cached != null) {
                Log.d(TAG, "  Found '$categoryName' in cache: color=${cached.first}, icon=${cached.second}")
                return cached
            } else {
                Log.d(TAG, "  '$categoryName' NOT in cache")
            }
        }

        Log.d(TAG, "\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501")
        Log.d(TAG, "Fetching category defaults by downloading GPX files")

        try {
            // Get list of all GPX files
            val apiService = apiClient.getWebApiRetrofit().create(OsmandApiService::class.java)
            // listFiles describes every stored file. Only entries typed FAVOURITES whose names
            // start with favorites- are kept, and a null uniqueFiles counts as no files.
            val filesResponse = apiService.listFiles()
            
            val favFiles = filesResponse.uniqueFiles?.filter { 
                it.type == "FAVOURITES" && it.name.startsWith("favorites-") 
            } ?: emptyList()

            Log.d(TAG, "Found ${favFiles.size} favorite files")

            // Parse each GPX file to extract styles
            val categoriesMap = mutableMapOf<String, Pair<String?, String?>>()
            
            for (file in favFiles) {
                // The map key is the file name minus its prefix and suffix, e.g.
                // favorites-Chargers.gpx becomes Chargers, which is the form callers pass as
                // categoryName.
                val name = file.name.removePrefix("favorites-").removeSuffix(".gpx")
                
                // Each file has its own try, so one failed download only leaves that category out
                // of the map while the rest are still read.
                try {
                    // Download the GPX file
                    Log.d(TAG, "  Downloading ${file.name} to extract style...")
                    // Uses the same type and shared flag as downloadGpxFile. Here an exception
                    // reaches the per-file catch, which logs the file name.
                    val responseBody = apiService.downloadFile(
                        type = "FAVOURITES",
                        name = file.name,
                        shared = false
                    )
                    // string() reads the whole body into memory as text before the regexes run
                    // over it.
                    val gpxContent = responseBody.string()
                    
                    // Extract color value
                    val colorRegex = """color['"]\s*:\s*['"]([^'"]+)['"]""".toRegex()
                    val color = colorRegex.find(gpxContent)?.groupValues?.get(1)
                    
                    // Extract icon value
                    val iconRegex = """icon['"]\s*:\s*['"]([^'"]+)['"]""".toRegex()
                    val icon = iconRegex.find(gpxContent)?.groupValues?.get(1)
                    
                    // The pair is stored even when both values are null, so a file that was read
                    // but has no style is cached as (null, null) rather than left out.
                    categoriesMap[name] = Pair(color, icon)
                    Log.d(TAG, "    \u2713 $name: color=$color, icon=$icon")
                    
                } catch (e: Exception) {
                    Log.e(TAG, "    \u2717 Failed to download ${file.name}: ${e.message}")
                }
            }
            
            // The map is assigned only after the loop, and the time is set to the start of this
            // call rather than its end, so a slow round of downloads shortens how long the result
            // is kept.
            categoryDefaultsCache = categoriesMap
            categoryDefaultsCacheTime = now
            Log.d(TAG, "Cached ${categoriesMap.size} group defaults from GPX files")

            // A name absent from the fresh map yields (null, null), the same value a failed fetch
            // returns, so callers cannot tell the two cases apart.
            val defaults = categoryDefaultsCache?.get(categoryName) ?: Pair(null, null)
            Log.d(TAG, "Category '$categoryName' defaults: color=${defaults.first}, icon=${defaults.second}")
            Log.d(TAG, "\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501")

            return defaults
        } catch (e: Exception) {
            // Reached when the listing itself fails. The cache is not touched, so an earlier map,
            // even a stale one, stays in place but will be fetched again on the next call.
            Log.e(TAG, "\u274c Failed to fetch category defaults from GPX files: ${e.message}", e)
            Log.d(TAG, "\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501")
            return Pair(null, null)
        }
    }

    /**
     * Build address string from location metadata
     */
    private fun buildAddress(location: Location): String {
        // Joins the business name, the street address and a comma-joined suburb/state/postcode
        // part with commas, skipping nulls. Example: business Depot, street 5 High St, suburb
        // Riverside, no state, postcode 3000 gives Depot, 5 High St, Riverside, 3000. Only when
        // all five are null does it fall back to the coordinates, written as Near lat, lon.
        val parts = mutableListOf<String>()
        location.businessName?.let { parts.add(it) }
        location.streetAddress?.let { parts.add(it) }
        // listOfNotNull drops missing pieces before joining, so cityPart is empty when suburb,
        // state and postcode are all null.
        val cityPart = listOfNotNull(location.suburb, location.state, location.postcode).joinToString(", ")
        if (cityPart.isNotEmpty()) parts.add(cityPart)
        
        // Empty but non-null strings still count as parts, so they can produce an empty result or
        // stray commas instead of the coordinate fallback.
        return if (parts.isNotEmpty()) {
            parts.joinToString(", ")
        } else {
            "Near ${location.latitude}, ${location.longitude}"
        }
    }

    /**
     * Download a GPX file from OSMAnd
     * Returns raw GPX XML content, or null on failure
     */
    private suspend fun downloadGpxFile(fileName: String): String? {
        // Fetches one favourites file by exact name from the non-shared store and returns its body
        // as text. Every exception, whatever its cause, becomes null, so callers see a missing
        // file and a failed request the same way. For that reason smartSync checks the file list
        // before it treats null as "absent".
        return try {
            val apiService = apiClient.getWebApiRetrofit().create(OsmandApiService::class.java)
            
            val responseBody = apiService.downloadFile(
                type = "FAVOURITES",
                name = fileName,
                shared = false
            )
            
            responseBody.string()
        } catch (e: Exception) {
            Log.e(TAG, "Failed to download GPX file $fileName: ${e.message}", e)
            null
        }
    }

    /**
     * Turns the five predefined XML entities and the numeric &#39; back into characters, so
     * waypoint names read from raw GPX text compare equal to Location.name. &amp; is replaced
     * last, so text like &amp;lt; becomes &lt; and not <.
     */
    private fun unescapeXml(text: String): String =
        text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
            .replace("&apos;", "'").replace("&#39;", "'").replace("&amp;", "&")

    /**
     * Deprecated: this method uses an incorrect updatetime.
     * Use updateFavorite() instead.
     */
    @Deprecated(
        message = "Use updateFavorite() instead - this function uses incorrect updatetime and will fail",
        replaceWith = ReplaceWith("updateFavorite(location, categoryName, currentName, index)")
    )
    suspend fun updateLocationToOsmand(
        location: Location,
        categoryName: String,
        index: Int = 0
    ): Result<Unit> {
        // Sends one update for the waypoint at the given index. It uses the category as both the
        // old and the new group, and the current clock time as both updatetime values, instead of
        // reading them from the server. The request runs inside safeApiCall, and the ApiResult is
        // mapped to a Kotlin Result. Only Success writes the location back as synced. It does not
        // re-read the GPX, so index is used exactly as passed.
        Log.d(TAG, "\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501")
        Log.d(TAG, "Updating location to OSMAnd: ${location.name}")
        Log.d(TAG, "Category: $categoryName")
        
        return when (val result = safeApiCall {
            val apiService = apiClient.getWebApiRetrofit().create(OsmandApiService::class.java)
            
            // Build file names
            val fileName = "favorites-${categoryName}.gpx".replace(" ", "+")
            // Same timestamp for both old and new group updatetime
            val updatetime = System.currentTimeMillis()
            
            // Waypoint name for the API, spaces replaced with '+'
            val wptName = "PEV Charging - ${location.name}".replace(" ", "+")

            // Only cookie names are logged, never their values.
            Log.d(TAG, "Cookies being sent: ${apiClient.getCookiesForUrl("https://osmand.net/mapapi/fav/update").joinToString("; ") { it.name }}")

            // Build request body
            val requestBody = OsmandUpdateFavoriteRequest(
                name = location.name,
                desc = location.description ?: "",
                address = buildAddress(location),
                color = location.color,
                icon = "charging_station",
                background = "octagon",
                category = categoryName,
                hidden = "true",
                lat = location.latitude,
                lon = location.longitude,
                ext = OsmandFavoriteExtension(
                    time = location.lastModified,
                    ele = 6.0
                )
            )
            
            // Debug logging
            Log.d(TAG, "OSMAnd Update Request:")
            Log.d(TAG, "URL: https://osmand.net/mapapi/fav/update?wptName=$wptName&oldGroupName=$fileName&newGroupName=$fileName&oldGroupUpdatetime=$updatetime&newGroupUpdatetime=$updatetime&ind=$index")
            Log.d(TAG, "Payload JSON:\n${gson.toJson(requestBody)}")
            
            Log.d(TAG, "Calling fav/update endpoint")
            
            val response = apiService.updateFavorite(
                wptName = wptName,
                oldGroupName = fileName,
                newGroupName = fileName,
                oldGroupUpdatetime = updatetime,
                newGroupUpdatetime = updatetime,
                ind = index,
                updateRequest = requestBody
            )
            
            // Debug response
            Log.d(TAG, "OSMAnd Update Response:")
            Log.d(TAG, "Status: ${response.code()}")
            Log.d(TAG, "Message: ${response.message()}")
            
            // A non-2xx status is thrown as an exception with the code, message and error body, so
            // this block never completes normally on an HTTP error.
            if (response.isSuccessful) {
                val responseBody = response.body()?.string()
                Log.d(TAG, "Response Body:\n${formatJsonIfPossible(responseBody)}")
                Log.d(TAG, "Location updated successfully")
            } else {
                val errorBody = response.errorBody()?.string()
                Log.e(TAG, "Error Body:\n${formatJsonIfPossible(errorBody)}")
                throw Exception("HTTP ${response.code()}: ${response.message()}${if (errorBody != null) " - $errorBody" else ""}")
            }
        }) {
            is ApiResult.Success -> {
                // Update local sync status
                val updatedLocation = location.copy(
                    syncStatus = SyncStatus.SYNCED,
                    osmandSyncStatus = OsmandSyncStatus.SYNCED
                )
                // Only the two sync flags change. osmandGpxIndex, osmandOriginalName and
                // osmandLastSyncedAt keep their old values, unlike after updateFavorite.
                localRepository.updateLocation(updatedLocation, categoryName)
                Result.success(Unit)
            }
            is ApiResult.Error -> {
                Log.e(TAG, "OSMAnd update failed: ${result.message}")
                // Only result.message is carried forward, wrapped in a new Exception, so the
                // Result holds no original cause.
                Result.failure(Exception(result.message))
            }
            is ApiResult.NetworkError -> {
                Log.e(TAG, "OSMAnd update network error")
                Result.failure(Exception("Network error"))
            }
        }
    }
    
    /**
     * Mark a location as pending OSMand sync without performing the API call
     */
    suspend fun markLocationPendingSync(location: Location, categoryName: String) {
        // Changes only local state. A location already pushed to the server becomes MODIFIED, so a
        // later sync knows a server copy exists. One never pushed keeps its current OsmAnd status.
        // The general syncStatus becomes PENDING in both cases.
        val newOsmandStatus = if (location.osmandSyncedToServer) {
            OsmandSyncStatus.MODIFIED
        } else {
            location.osmandSyncStatus
        }

        val updatedLocation = location.copy(
            syncStatus = SyncStatus.PENDING,
            osmandSyncStatus = newOsmandStatus
        )
        localRepository.updateLocation(updatedLocation, categoryName)
    }

    /**
     * SMART SYNC: Automatically decides if location should be ADDED or UPDATED
     *
     * Algorithm:
     * 1. Download current GPX file from OSMAnd to check what exists
     * 2. Search for this location by name and GPS coordinates
     * 3. If found \u2192 use updateFavorite
     * 4. If not found \u2192 use addFavorite (to create new)
     */
    suspend fun smartSync(
        location: Location,
        categoryName: String
    ): Result<Unit> {
        // Picks updateFavorite or addFavorite and returns that call's result. It downloads the
        // category's GPX, reads its waypoints with a regex, and looks first for a waypoint with
        // the same name inside the distance box, then for the nearest waypoint of any name inside
        // the box. A match passes the found name and index on to updateFavorite, which checks them
        // again against a fresh download. No match goes to addFavorite.
        Log.d(TAG, "\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501")
        Log.d(TAG, "SMART SYNC - Auto-detecting ADD vs UPDATE")
        Log.d(TAG, "Location: ${location.name}")
        Log.d(TAG, "Category: $categoryName")
        Log.d(TAG, "Coordinates: ${location.latitude}, ${location.longitude}")

        // Spaces stay as they are here, which matches the file names that updateFavorite,
        // addFavorite and getCurrentGroupUpdatetime build from the same categoryName.
        val fileName = "favorites-$categoryName.gpx"
        
        // Step 1: Download GPX from OSMAnd to see current state
        val gpxContent = downloadGpxFile(fileName)
        
        // downloadGpxFile returns null for any failure, not only for a missing file. The file
        // list is then checked, and only a file absent from it takes the ADD path.
        if (gpxContent == null) {
            // A failed listing is returned as a failure rather than being read as a missing file,
            // since an ADD into a file that already holds the location could create a second copy
            // of it.
            val fileListed = try {
                apiClient.getWebApiRetrofit().create(OsmandApiService::class.java).listFiles()
                    .uniqueFiles?.any { it.name == fileName && it.type == "FAVOURITES" } ?: false
            } catch (e: Exception) {
                // Cancellation is rethrown so the coroutine stops, instead of being turned into a
                // sync failure.
                if (e is CancellationException) throw e
                Log.e(TAG, "Could not list files to check for $fileName: ${e.message}", e)
                return Result.failure(e)
            }
            // A file that is listed but cannot be downloaded has unknown contents, so neither ADD
            // nor UPDATE can be chosen and the call fails.
            if (fileListed) {
                Log.e(TAG, "GPX file $fileName exists but could not be downloaded")
                return Result.failure(Exception("Could not download GPX file $fileName"))
            }
            Log.w(TAG, "GPX file doesn't exist yet - will ADD as new location")
            return addFavorite(location, categoryName)
        }

        // Step 2: Search for this location in the GPX
        // Parse GPX XML to find waypoints with matching name and GPS proximity
        val wptPattern = """<wpt\s+lat="([^"]+)"\s+lon="([^"]+)">.*?<name>([^<]+)</name>""".toRegex(RegexOption.DOT_MATCHES_ALL)
        // toList keeps all matches so the list can be walked twice: once by name, and once by
        // proximity if needed.
        val waypoints = wptPattern.findAll(gpxContent).toList()

        Log.d(TAG, "Found ${waypoints.size} existing locations in OsmAnd")

        // Use user-configurable distance threshold
        val matchDistanceMeters = tokenManager.getOsmandLocationMatchDistance()
        // Example: a setting of 50 m gives 50 / 111000 ≈ 0.00045°. The same degree value is used
        // for both latitude and longitude.
        val matchDistanceDegrees = matchDistanceMeters / 111000.0 // Convert meters to approximate degrees
        
        Log.d(TAG, "Using match distance: ${matchDistanceMeters}m (~${String.format("%.6f", matchDistanceDegrees)}\u00b0)")

        // Both stay null unless a waypoint matches, and the final branch needs both set to choose
        // UPDATE.
        var matchedIndex: Int? = null
        var matchedName: String? = null

        // Search for location match (name + GPS within threshold); the last match wins
        for ((index, match) in waypoints.withIndex()) {
            val lat = match.groupValues[1].toDoubleOrNull() ?: continue
            val lon = match.groupValues[2].toDoubleOrNull() ?: continue
            val name = unescapeXml(match.groupValues[3])

            // Check: Name matches AND GPS is close enough (within configured distance)
            if (name == location.name) {
                val latDiff = abs(lat - location.latitude)
                val lonDiff = abs(lon - location.longitude)

                // This is a square box test, not a distance: with a 0.00045° threshold, offsets of
                // 0.0004° on both axes pass.
                if (latDiff < matchDistanceDegrees && lonDiff < matchDistanceDegrees) {
                    matchedIndex = index
                    matchedName = name
                    Log.d(TAG, "\u2713 MATCHED by name with GPS verification at index $index")
                    Log.d(TAG, "  Name: '$name'")
                    Log.d(TAG, "  OsmAnd: $lat, $lon")
                    Log.d(TAG, "  App:    ${location.latitude}, ${location.longitude}")
                } else {
                    Log.d(TAG, "\u26a0\ufe0f Name matches but GPS too far: '$name' (lat diff: $latDiff, lon diff: $lonDiff)")
                }
            }
        }

        // If no name match found, try full GPS proximity search as fallback
        if (matchedIndex == null) {
            Log.d(TAG, "No name match found, searching by GPS proximity...")
            var smallestDistance = Double.MAX_VALUE
            var bestMatchIndex: Int? = null
            var bestMatchName: String? = null
            var bestMatchLat: Double? = null
            var bestMatchLon: Double? = null

            for ((index, match) in waypoints.withIndex()) {
                val lat = match.groupValues[1].toDoubleOrNull() ?: continue
                val lon = match.groupValues[2].toDoubleOrNull() ?: continue
                val name = unescapeXml(match.groupValues[3])

                val latDiff = abs(lat - location.latitude)
                val lonDiff = abs(lon - location.longitude)
                // Worked example: offsets of 0.0003° and 0.0004° give sqrt(0.00000009 +
                // 0.00000016) = 0.0005°.
                val distance = sqrt(latDiff * latDiff + lonDiff * lonDiff)

                // The box test is applied as well, so with a 50 m setting a waypoint 1 km away
                // (about 0.009°) never matches however near it is compared with the others. Strict
                // < keeps the first of two equally near waypoints.
                if (distance < smallestDistance && latDiff < matchDistanceDegrees && lonDiff < matchDistanceDegrees) {
                    smallestDistance = distance
                    bestMatchIndex = index
                    bestMatchName = name
                    bestMatchLat = lat
                    bestMatchLon = lon
                }
            }

            if (bestMatchIndex != null) {
                matchedIndex = bestMatchIndex
                matchedName = bestMatchName
                Log.d(TAG, "\u2713 MATCHED by GPS proximity at index $bestMatchIndex")
                Log.d(TAG, "  Name: '$bestMatchName'")
                Log.d(TAG, "  OsmAnd: $bestMatchLat, $bestMatchLon")
                Log.d(TAG, "  App:    ${location.latitude}, ${location.longitude}")
                // The metre figure reverses the earlier division, e.g. 0.0005° × 111000 = 55.5 m.
                Log.d(TAG, "  Distance: ~${String.format("%.6f", smallestDistance)}\u00b0 (~${String.format("%.1f", smallestDistance * 111000)}m)")
            }
        }

        // matchedName is the name found in the GPX, which after a proximity match can differ from
        // location.name. updateFavorite searches for it as the current name.
        return if (matchedIndex != null && matchedName != null) {
            Log.d(TAG, "\u2192 Location EXISTS in OsmAnd - using UPDATE")
            // Use update_favorite with the found index
            updateFavorite(location, categoryName, matchedName, matchedIndex)
        } else {
            Log.d(TAG, "\u2192 Location NOT FOUND in OsmAnd - using ADD")
            // Use add_favorite to create new
            addFavorite(location, categoryName)
        }
    }

    /**
     * Get current updatetime for a group from OsmAnd
     * Called before every update/add request
     */
    private suspend fun getCurrentGroupUpdatetime(groupName: String): Long? {
        // Looks up one file's updatetimems in the full file list. groupName must be the full file
        // name, such as favorites-Chargers.gpx, not the bare category. It returns null when the
        // file is not listed and also on an Error or NetworkError result, so callers cannot tell a
        // missing group from a failed request.
        Log.d(TAG, "\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501")
        Log.d(TAG, "Getting current updatetime for group: $groupName")

        return when (val result = safeApiCall {
            val apiService = apiClient.getWebApiRetrofit().create(OsmandApiService::class.java)

            Log.d(TAG, "Calling /mapapi/list-files endpoint")
            val response = apiService.listFiles()
            Log.d(TAG, "Received ${response.uniqueFiles?.size ?: 0} files")

            // find returns the first entry with that exact name and the FAVOURITES type. A null
            // uniqueFiles also gives null.
            val group = response.uniqueFiles?.find {
                it.name == groupName && it.type == "FAVOURITES"
            }

            if (group != null) {
                Log.d(TAG, "\u2705 Found group '$groupName' with updatetimems: ${group.updatetimems}")
                group.updatetimems
            } else {
                Log.w(TAG, "\u26a0\ufe0f Group '$groupName' not found in list-files response")
                null
            }
        }) {
            is ApiResult.Success -> result.data
            is ApiResult.Error -> {
                Log.e(TAG, "Failed to get updatetime: ${result.message}")
                null
            }
            is ApiResult.NetworkError -> {
                Log.e(TAG, "Network error getting updatetime")
                null
            }
        }
    }

    /**
     * Update existing location in OSMAnd Online
     */
    suspend fun updateFavorite(
        location: Location,
        categoryName: String,
        currentName: String,
        index: Int
    ): Result<Unit> {
        // Updates the waypoint in favorites-<category>.gpx, with at most two attempts. Each
        // attempt reads the group's current updatetime, downloads the GPX again to confirm which
        // waypoint to change, and sends the request with that updatetime as both the old and the
        // new value. A missing updatetime, a failed download or no matching waypoint ends the call
        // at once without a retry. An HTTP error or an exception uses up one attempt.
        Log.d(TAG, "\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501")
        Log.d(TAG, "UPDATE FAVORITE - EXACT ALGORITHM")
        Log.d(TAG, "Current name: $currentName")
        Log.d(TAG, "New name: ${location.name}")
        Log.d(TAG, "Category: $categoryName")
        Log.d(TAG, "Index: $index")

        val fileName = "favorites-$categoryName.gpx"
        // maxRetries counts total attempts, not extra ones: with 2, the request is sent at most
        // twice.
        val maxRetries = 2
        var retryCount = 0

        while (retryCount < maxRetries) {
            try {
                Log.d(TAG, "\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500")
                Log.d(TAG, "Attempt ${retryCount + 1} of $maxRetries")

                // STEP 1: Get current updatetime
                Log.d(TAG, "STEP 1: Getting current updatetime from /fav/list")
                // Read again on every attempt, so a retry after error 106 sends the value the
                // server holds now, not the one that was rejected.
                val updatetime = getCurrentGroupUpdatetime(fileName)
                if (updatetime == null) {
                    Log.e(TAG, "\u274c FAILED: Could not get updatetime for group: $fileName")
                    return Result.failure(Exception("Could not get current updatetime for group $fileName"))
                }
                Log.d(TAG, "\u2705 Current updatetime: $updatetime")

                // STEP 1.5: Hardcoded style attributes used in the payload
                Log.d(TAG, "STEP 1.5: Using hardcoded style attributes")
                // The same fixed color and icon are sent on every update, whatever the location or
                // category holds.
                val groupColor = "#FF2C2C"
                val waypointIcon = "charging_station"

                Log.d(TAG, "  Style values to use in request:")
                Log.d(TAG, "    - color: $groupColor")
                Log.d(TAG, "    - icon: $waypointIcon")

                // STEP 2: Re-download GPX to get current state
                Log.d(TAG, "STEP 2: Re-downloading GPX to verify current name and index")
                // Downloaded after the updatetime is read, so both describe the file as it is in
                // this attempt. The index passed in by smartSync or another caller serves only as
                // a hint.
                val gpxContent = downloadGpxFile(fileName)
                if (gpxContent == null) {
                    Log.e(TAG, "\u274c FAILED: Could not download GPX file: $fileName")
                    return Result.failure(Exception("Could not download GPX file to verify current state"))
                }

                val wptPattern = """<wpt\s+lat="([^"]+)"\s+lon="([^"]+)">.*?<name>([^<]+)</name>""".toRegex(RegexOption.DOT_MATCHES_ALL)
                val waypoints = wptPattern.findAll(gpxContent).toList()
                Log.d(TAG, "Found ${waypoints.size} waypoints in GPX:")
                // These logged names are the raw regex text, still XML-escaped. The comparisons
                // below use unescapeXml.
                waypoints.forEachIndexed { idx, match ->
                    Log.d(TAG, "  [$idx] ${match.groupValues[3]}")
                }

                // Find matching location by name OR GPS
                var verifiedIndex: Int? = null
                var verifiedName: String? = null

                // Try matching by name first
                for ((idx, match) in waypoints.withIndex()) {
                    val name = unescapeXml(match.groupValues[3])
                    if (name == currentName || name == location.name) {
                        verifiedIndex = idx
                        verifiedName = name
                        Log.d(TAG, "\u2713 Found by name match at index $idx: '$name'")
                    }
                }

                // If not found by name, try matching by GPS coordinates
                if (verifiedIndex == null) {
                    // Use user-configurable distance threshold
                    val matchDistanceMeters = tokenManager.getOsmandLocationMatchDistance()
                    // Here proximity uses only the box test, with no name check and no choice of
                    // the nearest: of several waypoints inside the box, the last in file order is
                    // taken, unlike the nearest pick in smartSync.
                    val matchDistanceDegrees = matchDistanceMeters / 111000.0
                    
                    Log.d(TAG, "Using match distance: ${matchDistanceMeters}m")

                    for ((idx, match) in waypoints.withIndex()) {
                        val lat = match.groupValues[1].toDoubleOrNull()
                        val lon = match.groupValues[2].toDoubleOrNull()
                        val name = unescapeXml(match.groupValues[3])

                        // A waypoint with unparsable coordinates is passed over; the search goes
                        // on.
                        if (lat != null && lon != null) {
                            val latDiff = kotlin.math.abs(lat - location.latitude)
                            val lonDiff = kotlin.math.abs(lon - location.longitude)

                            if (latDiff < matchDistanceDegrees && lonDiff < matchDistanceDegrees) {
                                verifiedIndex = idx
                                verifiedName = name
                                Log.d(TAG, "\u2713 Found by lat/lon proximity at index $idx: '$name'")
                                Log.d(TAG, "  GPX: $lat, $lon")
                                Log.d(TAG, "  App: ${location.latitude}, ${location.longitude}")
                                Log.d(TAG, "  Distance threshold: ${matchDistanceMeters}m (~${String.format("%.6f", matchDistanceDegrees)}\u00b0)")
                            }
                        }
                    }
                }

                // verifiedName is always set together with verifiedIndex. Checking both lets
                // Kotlin treat them as non-null in the request below.
                if (verifiedIndex == null || verifiedName == null) {
                    Log.e(TAG, "\u274c FAILED: Could not find location in GPX")
                    Log.e(TAG, "   Searched for name: '$currentName' or '${location.name}'")
                    Log.e(TAG, "   Searched near: ${location.latitude}, ${location.longitude}")
                    // Returns without a retry and leaves the local location as it was.
                    return Result.failure(Exception("Location not found in GPX - may have been deleted or moved"))
                }

                // Always use the name and index verified in the GPX, not the caller's values
                if (verifiedName != currentName || verifiedIndex != index) {
                    // The mismatch is only logged. The verified values replace the caller's, e.g.
                    // a caller index of 3 with the waypoint now at position 2 sends ind=2.
                    Log.w(TAG, "\u26a0\ufe0f CORRECTED name/index from GPX verification:")
                    Log.w(TAG, "   Caller provided: name='$currentName', index=$index")
                    Log.w(TAG, "   GPX verified:    name='$verifiedName', index=$verifiedIndex")
                } else {
                    Log.d(TAG, "\u2713 Verified: name and index match caller's values")
                }

                // STEP 3: Build request parameters
                Log.d(TAG, "STEP 3: Building request parameters")
                Log.d(TAG, "  oldGroupName: $fileName")
                Log.d(TAG, "  newGroupName: $fileName")
                Log.d(TAG, "  oldGroupUpdatetime: $updatetime")
                Log.d(TAG, "  newGroupUpdatetime: $updatetime")
                Log.d(TAG, "  wptName: $verifiedName (will be URL-encoded)")
                Log.d(TAG, "  ind: $verifiedIndex")

                // STEP 5: Build JSON payload
                Log.d(TAG, "STEP 5: Building JSON payload")
                // Unlike the add payload, ext is filled in full, in the constructor's parameter
                // order. Only location.lastModified varies; the other arguments are fixed values.
                val requestBody = OsmandUpdateFavoriteRequest(
                    name = location.name,
                    desc = location.description ?: "",
                    address = buildAddress(location),
                    color = groupColor, // Using hardcoded color
                    icon = waypointIcon, // Using hardcoded icon
                    background = "octagon",
                    category = categoryName,
                    hidden = "true",
                    lat = location.latitude,
                    lon = location.longitude,
                    ext = OsmandFavoriteExtension(
                        false, false, false, location.lastModified, 6.0, 0.0,
                        null, null, null, 0, 0, 0, 0, 0.0, emptyMap()
                    )
                )

                Log.d(TAG, "\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501")
                Log.d(TAG, "UPDATE REQUEST PAYLOAD:")
                Log.d(TAG, "  name: ${requestBody.name}")
                Log.d(TAG, "  desc: ${requestBody.desc}")
                Log.d(TAG, "  address: ${requestBody.address}")
                Log.d(TAG, "  \u2728 color: ${requestBody.color}")
                Log.d(TAG, "  background: ${requestBody.background}")
                Log.d(TAG, "  \u2728 icon: ${requestBody.icon}")
                Log.d(TAG, "  hidden: ${requestBody.hidden}")
                Log.d(TAG, "  lat: ${requestBody.lat}")
                Log.d(TAG, "  lon: ${requestBody.lon}")
                Log.d(TAG, "  category: ${requestBody.category}")
                Log.d(TAG, "Full JSON:")
                Log.d(TAG, gson.toJson(requestBody))
                Log.d(TAG, "\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501")

                // STEP 6: Send GET request with JSON body
                Log.d(TAG, "STEP 6: Sending GET request with JSON body")
                // A Retrofit service is created from the web API client on every attempt rather
                // than kept in a field.
                val apiService = apiClient.getWebApiRetrofit().create(OsmandApiService::class.java)

                Log.d(TAG, "Cookies: ${apiClient.getCookiesForUrl("https://osmand.net/mapapi/fav/update").joinToString("; ") { it.name }}")

                // Same updatetime for both old and new group parameters
                val response = apiService.updateFavorite(
                    wptName = verifiedName,
                    oldGroupName = fileName,
                    newGroupName = fileName,
                    oldGroupUpdatetime = updatetime,
                    newGroupUpdatetime = updatetime,
                    ind = verifiedIndex,
                    updateRequest = requestBody
                )

                Log.d(TAG, "Response: HTTP ${response.code()} ${response.message()}")

                // On success the body is read only for logging. The old waypoint is identified by
                // wptName and ind, and the payload carries the new name and position.
                if (response.isSuccessful) {
                    val responseBody = response.body()?.string()
                    Log.d(TAG, "\u2705 UPDATE SUCCESSFUL!")
                    Log.d(TAG, "Response body: ${formatJsonIfPossible(responseBody)}")

                    // STEP 7: Update local sync metadata after successful update
                    Log.d(TAG, "STEP 7: Updating local database")
                    // Stores the verified index, and sets osmandOriginalName to the new name, so
                    // the next update searches for the name the server now has.
                    val updatedLocation = location.copy(
                        syncStatus = SyncStatus.SYNCED,
                        osmandSyncStatus = OsmandSyncStatus.SYNCED,
                        osmandLastSyncedAt = System.currentTimeMillis(),
                        osmandGpxIndex = verifiedIndex,
                        osmandOriginalName = location.name
                    )
                    // If this local write throws, the outer catch counts it as a failed attempt,
                    // and the server request is sent again on the next attempt.
                    localRepository.updateLocation(updatedLocation, categoryName)
                    Log.d(TAG, "\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501")

                    return Result.success(Unit)
                } else {
                    // The error body is read once and reused for logging, parsing and the thrown
                    // message, because a response body can be consumed only once.
                    val errorBody = response.errorBody()?.string()
                    Log.e(TAG, "\u274c UPDATE FAILED: HTTP ${response.code()}")
                    Log.e(TAG, "Error body: ${formatJsonIfPossible(errorBody)}")

                    // Check for Error 106 (file changed) and retry with fresh updatetime
                    try {
                        // Gson maps the body onto OsmandFavUpdateErrorResponse. A null or empty
                        // body parses to null, which the safe calls turn into "no match".
                        val errorData = gson.fromJson(errorBody, OsmandFavUpdateErrorResponse::class.java)
                        if (errorData?.error?.errorCode == 106) {
                            Log.w(TAG, "\u26a0\ufe0f ERROR 106: File was changed!")
                            Log.w(TAG, "Timestamp mismatch - will retry with fresh updatetime")
                            // Retry trace: 106 on attempt 1 sets retryCount to 1 and continues.
                            // 106 on attempt 2 sets it to 2, skips continue and throws below; the
                            // outer catch then raises it to 3 and returns the failure.
                            retryCount++
                            if (retryCount < maxRetries) {
                                Log.d(TAG, "Retrying...")
                                continue // Retry with fresh updatetime
                            }
                        }
                    } catch (e: Exception) {
                        // A body that is not JSON ends up here and falls through to the throw, so
                        // it is handled like any other HTTP error.
                        Log.e(TAG, "Could not parse error response: ${e.message}")
                    }

                    // Caught by the outer catch on this same attempt, which costs one attempt. A
                    // non-106 error on attempt 1 therefore still leads to one more try.
                    throw Exception("HTTP ${response.code()}: ${response.message()} - $errorBody")
                }

            } catch (e: Exception) {
                // Cancellation is rethrown before the attempt is counted, so a cancelled coroutine
                // never starts a retry.
                if (e is CancellationException) throw e
                Log.e(TAG, "Exception during update: ${e.message}", e)
                retryCount++
                if (retryCount >= maxRetries) {
                    Log.e(TAG, "\u274c FAILED after $maxRetries attempts")
                    Log.d(TAG, "\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501")
                    return Result.failure(e)
                }
                Log.w(TAG, "Will retry...")
            }
        }

        Log.e(TAG, "\u274c FAILED after $maxRetries attempts")
        Log.d(TAG, "\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501")
        return Result.failure(Exception("Update failed after $maxRetries attempts"))
    }

    /**
     * Add new favorite to OSMAnd Online
     * Gets the current group updatetime before adding
     */
    suspend fun addFavorite(location: Location, categoryName: String): Result<Unit> {
        // Creates a waypoint in favorites-<category>.gpx, with at most two attempts. Each attempt
        // reads the group updatetime, falling back to the current clock when the group is not
        // listed, posts the add, then downloads the GPX again to learn the new waypoint's index
        // before saving the local sync state. Once the server has accepted the add, later errors
        // return a failure without posting again.
        Log.d(TAG, "\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501")
        Log.d(TAG, "ADD FAVORITE - EXACT ALGORITHM (using /fav/add)")
        Log.d(TAG, "\ud83d\udccd LOCATION DETAILS:")
        Log.d(TAG, "  Name: ${location.name}")
        Log.d(TAG, "  Category: $categoryName")
        Log.d(TAG, "  Coordinates: ${location.latitude}, ${location.longitude}")
        Log.d(TAG, "\ud83d\udccb CURRENT OSMAND METADATA:")
        Log.d(TAG, "  osmandSyncedToServer: ${location.osmandSyncedToServer}")
        Log.d(TAG, "  osmandOriginalName: ${location.osmandOriginalName}")
        Log.d(TAG, "  osmandGpxIndex: ${location.osmandGpxIndex}")
        Log.d(TAG, "  syncStatus: ${location.syncStatus}")
        // These checks are only logged: a missing id, a blank name or a zero coordinate does not
        // stop the add.
        Log.d(TAG, "\ud83d\udd11 VALIDATION:")
        Log.d(TAG, "  Has ID: ${location.id != null}")
        Log.d(TAG, "  Has name: ${location.name.isNotBlank()}")
        Log.d(TAG, "  Has coordinates: ${location.latitude != 0.0 && location.longitude != 0.0}")

        // Check if this location appears to already be synced (potential duplicate!)
        if (location.osmandSyncedToServer && location.osmandGpxIndex != null) {
            // Only a warning. The add still runs, so a caller that skips smartSync can create a
            // second copy of a waypoint that is already on the server.
            Log.w(TAG, "\u26a0\ufe0f\u26a0\ufe0f\u26a0\ufe0f WARNING: This location appears to already be synced!")
            Log.w(TAG, "         Should use UPDATE instead of ADD to avoid duplicates!")
        }

        Log.d(TAG, "\ud83d\udd0d CHECKING AUTHENTICATION:")
        // The token is read only to log whether it exists and how long it is. Its value is never
        // logged, and it is not passed to the request in this method.
        val token = tokenManager.getAccessToken()
        Log.d(TAG, "  Has token: ${!token.isNullOrBlank()}")
        Log.d(TAG, "  Token length: ${token?.length ?: 0}")
        // Set as soon as the server reports success. The catch block checks it, so errors after
        // that point end the call instead of posting again.
        var addAccepted = false

        val fileName = "favorites-$categoryName.gpx"
        val maxRetries = 2
        var retryCount = 0

        while (retryCount < maxRetries) {
            try {
                Log.d(TAG, "\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500")
                Log.d(TAG, "Attempt ${retryCount + 1} of $maxRetries")

                // STEP 1: Get current updatetime (before adding)
                Log.d(TAG, "STEP 1: Getting current updatetime from /fav/list")
                Log.d(TAG, "  \ud83d\udce1 Calling /mapapi/list-files endpoint...")
                // Any null from the lookup, whether from a missing file or a failed request, falls
                // back to the current time. That is the expected case for the first favourite in a
                // new category.
                val updatetime = getCurrentGroupUpdatetime(fileName) ?: run {
                    Log.w(TAG, "\u26a0\ufe0f Group doesn't exist yet - will be created")
                    Log.w(TAG, "Using current time as updatetime")
                    System.currentTimeMillis()
                }
                // Formatted only for the log, using the device's default time zone and locale.
                val updatetimeDate = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(java.util.Date(updatetime))
                Log.d(TAG, "\u2705 Using updatetime: $updatetime ($updatetimeDate)")

                // STEP 1.5: Hardcoded style attributes used in the payload
                Log.d(TAG, "STEP 1.5: Using hardcoded style attributes")
                val groupColor = "#FF2C2C"
                val waypointIcon = "charging_station"

                Log.d(TAG, "  Style values to use in request:")
                Log.d(TAG, "    - color: $groupColor")
                Log.d(TAG, "    - icon: $waypointIcon")

                // STEP 2: Build request parameters
                Log.d(TAG, "STEP 2: Building request parameters for /fav/add")
                Log.d(TAG, "  fileName: $fileName")
                Log.d(TAG, "  updatetime: $updatetime")

                // STEP 3: Build JSON payload (simpler than update - no ext objects)
                Log.d(TAG, "STEP 3: Building JSON payload")
                val address = buildAddress(location)
                // Blank address and description are sent as null. lat and lon are sent as
                // Double.toString text rather than numbers, and ext is null.
                val requestBody = OsmandAddFavoriteRequest(
                    name = location.name,
                    address = address.ifBlank { null },
                    desc = location.description?.ifBlank { null },
                    color = groupColor, // Using hardcoded color
                    background = "octagon",
                    icon = waypointIcon, // Using hardcoded icon
                    ext = null, // Not needed for add
                    lat = location.latitude.toString(),
                    lon = location.longitude.toString(),
                    category = categoryName
                )

                // Debug logging
                Log.d(TAG, "\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501")
                Log.d(TAG, "ADD REQUEST PAYLOAD:")
                Log.d(TAG, "  name: ${requestBody.name}")
                Log.d(TAG, "  desc: ${requestBody.desc}")
                Log.d(TAG, "  address: ${requestBody.address}")
                Log.d(TAG, "  \u2728 color: ${requestBody.color}")
                Log.d(TAG, "  background: ${requestBody.background}")
                Log.d(TAG, "  \u2728 icon: ${requestBody.icon}")
                Log.d(TAG, "  category: ${requestBody.category}")
                Log.d(TAG, "  lat: ${requestBody.lat}")
                Log.d(TAG, "  lon: ${requestBody.lon}")
                Log.d(TAG, "  ext: ${requestBody.ext}")
                Log.d(TAG, "Full JSON:")
                Log.d(TAG, gson.toJson(requestBody))
                Log.d(TAG, "\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501")

                // STEP 4: Send POST request
                Log.d(TAG, "STEP 4: Sending POST request to /fav/add")
                Log.d(TAG, "\ud83d\udce4 REQUEST DETAILS:")
                Log.d(TAG, "  Endpoint: POST https://osmand.net/mapapi/fav/add")
                Log.d(TAG, "  fileName: $fileName")
                Log.d(TAG, "  updatetime: $updatetime")
                val apiService = apiClient.getWebApiRetrofit().create(OsmandApiService::class.java)

                // Log cookies being sent (names only)
                val cookies = apiClient.getCookiesForUrl("https://osmand.net/mapapi/fav/add")
                Log.d(TAG, "  Cookies (count): ${cookies.size}")
                cookies.forEach { cookie ->
                    Log.d(TAG, "    - ${cookie.name}")
                }
                Log.d(TAG, "  Sending request...")

                // fileName and updatetime go as request parameters beside the JSON body. An
                // updatetime the server no longer holds is the case the error-106 branch below
                // handles.
                val response = apiService.addFavorite(
                    fileName = fileName,
                    updatetime = updatetime,
                    addRequest = requestBody
                )

                Log.d(TAG, "\ud83d\udce5 RESPONSE RECEIVED:")
                Log.d(TAG, "  HTTP Status: ${response.code()} ${response.message()}")
                Log.d(TAG, "  Is Successful: ${response.isSuccessful}")

                // Same error flow as updateFavorite: 106 with an attempt left continues with a
                // fresh updatetime, and every other failure is thrown and counted once more in the
                // catch.
                if (!response.isSuccessful) {
                    val errorBody = response.errorBody()?.string()
                    Log.e(TAG, "\u274c ADD FAILED: HTTP ${response.code()}")
                    Log.e(TAG, "\ud83d\udccb ERROR DETAILS:")
                    Log.e(TAG, "  Status: ${response.code()} ${response.message()}")
                    Log.e(TAG, "  Headers: ${response.headers()}")
                    Log.e(TAG, "  Body: ${formatJsonIfPossible(errorBody)}")

                    // Check for Error 106 (file changed) and retry with fresh updatetime
                    try {
                        val errorData = gson.fromJson(errorBody, OsmandFavUpdateErrorResponse::class.java)
                        if (errorData?.error?.errorCode == 106) {
                            Log.w(TAG, "\u26a0\ufe0f ERROR 106: File was changed!")
                            Log.w(TAG, "Timestamp mismatch - will retry with fresh updatetime")
                            retryCount++
                            if (retryCount < maxRetries) {
                                Log.d(TAG, "Retrying...")
                                continue // Retry with fresh updatetime
                            }
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "Could not parse error response: ${e.message}")
                    }

                    throw Exception("HTTP ${response.code()}: ${response.message()} - $errorBody")
                }

                // Set before anything else can throw, so a failure in the GPX lookup or the local
                // save afterwards cannot lead to a second add.
                addAccepted = true
                val responseBody = response.body()?.string()
                Log.d(TAG, "\u2705 ADD SUCCESSFUL!")
                Log.d(TAG, "Response body: ${formatJsonIfPossible(responseBody)}")

                // STEP 5: After successful add, download GPX to find the new index
                Log.d(TAG, "STEP 5: Downloading GPX to find new location's index")
                Log.d(TAG, "  \u2b07\ufe0f Downloading $fileName from OsmAnd...")
                // Stays null when the download fails, when no waypoint has the name, or when
                // parsing throws. The add still counts as done.
                var gpxIndex: Int? = null
                // Errors here are caught locally, so they never reach the outer catch or its
                // failure return.
                try {
                    val gpxContent = downloadGpxFile(fileName)
                    if (gpxContent != null) {
                        Log.d(TAG, "  \u2713 Downloaded ${gpxContent.length} bytes")
                        // Parse GPX to count waypoints and find the one with our name
                        val wptPattern = """<wpt\s+lat="([^"]+)"\s+lon="([^"]+)">.*?<name>([^<]+)</name>""".toRegex(RegexOption.DOT_MATCHES_ALL)
                        val waypoints = wptPattern.findAll(gpxContent).toList()

                        // Matches on name only and keeps the last hit. If the category already
                        // held a waypoint with this name, the stored index is that of whichever
                        // comes later in file order.
                        waypoints.forEachIndexed { idx, match ->
                            val wptName = unescapeXml(match.groupValues[3])
                            Log.d(TAG, "  Checking [index=$idx]: '$wptName'")
                            if (wptName == location.name) {
                                gpxIndex = idx
                                Log.d(TAG, "  \u2705 Found location at index $idx in GPX")
                            }
                        }

                        if (gpxIndex == null) {
                            Log.w(TAG, "  \u26a0\ufe0f Could not find location in GPX - index will remain null")
                            Log.w(TAG, "    Searched for: '${location.name}'")
                        }
                    } else {
                        Log.w(TAG, "  \u26a0\ufe0f Could not download GPX - index will remain null")
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "  \u274c Error finding index in GPX: ${e.message}", e)
                    // Continue anyway - index will remain null but location was added
                }

                // STEP 6: Update local sync metadata after successful add
                Log.d(TAG, "STEP 6: Updating local database")
                Log.d(TAG, "  \ud83d\udcbe Updating sync metadata...")
                // Setting osmandSyncedToServer to true makes markLocationPendingSync mark later
                // edits as MODIFIED, and triggers the duplicate warning if addFavorite is called
                // again for this location.
                val updatedLocation = location.copy(
                    syncStatus = SyncStatus.SYNCED,
                    osmandSyncStatus = OsmandSyncStatus.SYNCED,
                    osmandOriginalName = location.name,
                    osmandLastSyncedAt = System.currentTimeMillis(),
                    osmandSyncedToServer = true,
                    osmandGpxIndex = gpxIndex,  // Store the actual index found in GPX
                )
                // A throw here reaches the outer catch, where addAccepted turns it into an
                // immediate failure: the waypoint is on the server but not recorded locally.
                localRepository.updateLocation(updatedLocation, categoryName)
                Log.d(TAG, "\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501")
                Log.d(TAG, "\u2705 COMPLETE: Location synced to OsmAnd")

                // Log final metadata
                Log.d(TAG, "LOCAL DB UPDATE COMPLETE:")
                Log.d(TAG, "  osmandSyncedToServer: ${updatedLocation.osmandSyncedToServer}")
                Log.d(TAG, "  osmandOriginalName: ${updatedLocation.osmandOriginalName}")
                Log.d(TAG, "  osmandGpxIndex: ${updatedLocation.osmandGpxIndex}")
                Log.d(TAG, "  syncStatus: ${updatedLocation.syncStatus}")
                Log.d(TAG, "\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501")

                return Result.success(Unit)

            } catch (e: Exception) {
                // Cancellation is rethrown first, so it is neither logged as an error nor retried.
                if (e is CancellationException) throw e
                Log.e(TAG, "\u274c Exception during add: ${e.message}", e)
                Log.e(TAG, "\ud83d\udca5 STACK TRACE:")
                // Logs each stack frame on its own line, in addition to the exception already
                // passed to Log.e above.
                e.stackTrace.forEach { element ->
                    Log.e(TAG, "    at ${element.className}.${element.methodName}(${element.fileName}:${element.lineNumber})")
                }
                if (addAccepted) return Result.failure(e)
                // Trace for a network exception before acceptance: attempt 1 raises retryCount to
                // 1 and retries. A second failure raises it to 2 and returns that exception.
                retryCount++
                if (retryCount >= maxRetries) {
                    Log.e(TAG, "\u274c FAILED after $maxRetries attempts - giving up")
                    Log.d(TAG, "\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501")
                    return Result.failure(e)
                }
                Log.w(TAG, "\u23f3 Will retry (attempt ${retryCount + 1}/$maxRetries)...")
            }
        }

        Log.e(TAG, "\u274c FAILED after $maxRetries attempts")
        Log.d(TAG, "\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501")
        return Result.failure(Exception("Add failed after $maxRetries attempts"))
    }

}
