package com.a42r.pevplugshare.util

import android.database.sqlite.SQLiteDatabase
import android.util.Log
import java.io.File

/**
 * Re-matches a directory of photos to entries in the saved_for_later table
 * by reading GPS coordinates from each image's EXIF data.
 *
 * ## Matching algorithm
 *
 * Each saved location declares how many photos it expects (expectedPhotoCount).
 * Images are assigned by GPS proximity first (150 m radius), and any images
 * that cannot be served by GPS are pooled and distributed by count to
 * locations whose GPS match found nothing.
 *
 * The pool is seeded from two sources:
 *   - All images that had no GPS EXIF data at all.
 *   - GPS-tagged images NOT consumed by any GPS assignment.
 *
 * GPS coordinates are read once per image and kept for the matching passes.
 */
object GpsImageMatcher {

    private const val TAG = "GpsImageMatcher"

    /**
     * Maximum distance from a saved location within which a photo is considered
     * to belong to it.
     */
    private const val GPS_MATCH_RADIUS_METERS = 150.0

    data class SavedLocation(
        val id: String,
        val latitude: Double,
        val longitude: Double,
        val expectedPhotoCount: Int
    )

    data class ImageWithGps(
        val file: File,
        val latitude: Double,
        val longitude: Double
    )

    /**
     * Match [imagesDir] photos to [db] rows by GPS proximity and EXIF count fallback,
     * updating the photoPaths column for each matched location.
     *
     * The column is written as a comma-joined list of absolute paths.
     */
    fun matchAndUpdate(db: SQLiteDatabase, imagesDir: File) {
        val locations = readSavedLocations(db)
        if (locations.isEmpty()) {
            Log.d(TAG, "No saved_for_later entries — nothing to match")
            return
        }

        /**
         * The extension check is case-sensitive: "a.JPG" and "a.jpeg" are skipped. A null listing
         * gives no images, but each location can still be processed.
         */
        val imageFiles = imagesDir.listFiles()
            ?.filter { it.isFile && (it.extension == "jpg" || it.extension == "png") }
            ?: emptyList()

        Log.d(TAG, "Matching ${imageFiles.size} images to ${locations.size} saved locations")

        // ── Phase 1: Extract GPS from every image ───────────────────────────────

        val withGps = mutableListOf<ImageWithGps>()
        val withoutGps = mutableListOf<File>()

        for (file in imageFiles) {
            val gps = PhotoUtils.extractLocationFromExif(file.absolutePath)
            if (gps != null) {
                withGps.add(ImageWithGps(file, gps.first, gps.second))
                Log.d(TAG, "  GPS found in ${file.name}: (${gps.first}, ${gps.second})")
            } else {
                withoutGps.add(file)
                Log.d(TAG, "  No GPS in ${file.name}")
            }
        }

        Log.d(TAG, "${withGps.size} images with GPS, ${withoutGps.size} without")

        // ── Phase 2: GPS-match images to saved locations ─────────────────────────
        //
        // Track which images were consumed so the fallback pool reflects only
        // truly unclaimed images rather than all GPS-having images.

        val assignedFiles = mutableSetOf<File>()
        val pendingUpdates = mutableListOf<Pair<String, String>>() // locationId -> "paths,paths,..."
        val fallbackLocations = mutableListOf<SavedLocation>()

        /**
         * Locations come in id order from readSavedLocations. The first one claims its nearest
         * images, so a later location can lose an image it is even closer to.
         */
        for (loc in locations) {
            // Such an entry gets no GPS match, no fallback share and no database update.
            if (loc.expectedPhotoCount == 0) {
                // No photos expected for this entry; leave the images for other locations.
                Log.d(TAG, "  ${loc.id}: 0 expected photos, skipping")
                continue
            }

            val nearby = withGps
                .filter { it.file !in assignedFiles }
                .map { img -> Pair(img, LocationUtils.haversineDistance(loc.latitude, loc.longitude, img.latitude, img.longitude)) }
                .filter { (_, dist) -> dist <= GPS_MATCH_RADIUS_METERS }
                .sortedBy { (_, dist) -> dist }
                .map { (img, dist) ->
                    Log.d(TAG, "    ${img.file.name} is ${dist.toInt()}m from ${loc.id}")
                    img
                }

            if (nearby.isNotEmpty()) {
                // Only consume the nearest images this location expects; any surplus
                // stays available for later locations' GPS matches.
                val assigned = nearby.take(loc.expectedPhotoCount)
                assignedFiles.addAll(assigned.map { it.file })
                // The stored list length becomes the expected count on the next run, so a short
                // assignment lowers it for good.
                val paths = assigned.map { it.file.absolutePath }.joinToString(",")
                pendingUpdates.add(loc.id to paths)
                Log.d(TAG, "  ${loc.id}: GPS-matched ${assigned.size} image(s)")
            } else {
                // Fallback happens only when there are no GPS matches at all. A location with
                // fewer matches than expected is not topped up from the pool.
                fallbackLocations.add(loc)
                Log.d(TAG, "  ${loc.id}: no GPS matches, queued for fallback")
            }
        }

        // ── Phase 3: Fallback pool for locations with no GPS match ───────────────
        //
        // Pool = all images that were NOT GPS-assigned in Phase 2:
        //   - Images with no GPS EXIF data.
        //   - GPS-tagged images that no location claimed.
        //
        // Images are handed out in pool order, by each location's expected count.

        if (fallbackLocations.isNotEmpty()) {
            val unassignedGps = withGps.filter { it.file !in assignedFiles }.map { it.file }
            // Pool order is no-GPS images first, then unclaimed GPS images, each in listFiles()
            // order.
            val fallbackPool = (withoutGps + unassignedGps).toMutableList()
            Log.d(TAG, "Fallback pool: ${fallbackPool.size} images for ${fallbackLocations.size} location(s)")

            for (loc in fallbackLocations) {
                // Locations still waiting when the pool runs out get no update and keep their old
                // photoPaths.
                if (fallbackPool.isEmpty()) break
                val take = minOf(loc.expectedPhotoCount, fallbackPool.size)
                // subList is a view, so it is copied before clear() removes those items from the
                // pool. For example, a pool of 5 with an expected count of 2 leaves 3.
                val assigned = fallbackPool.subList(0, take).toList()
                fallbackPool.subList(0, take).clear()
                val paths = assigned.map { it.absolutePath }.joinToString(",")
                pendingUpdates.add(loc.id to paths)
                Log.d(TAG, "  ${loc.id}: fallback-assigned ${assigned.size} image(s)")
            }
        }

        // ── Phase 4: Write updates to DB ─────────────────────────────────────────

        for ((locationId, paths) in pendingUpdates) {
            // Values are bound as arguments, so paths are not parsed as SQL.
            db.execSQL("UPDATE saved_for_later SET photoPaths = ? WHERE id = ?", arrayOf(paths, locationId))
            Log.d(TAG, "Updated photoPaths for $locationId")
        }

        Log.i(TAG, "matchAndUpdate complete: ${pendingUpdates.size}/${locations.size} locations updated")
    }

    // ── DB helpers ────────────────────────────────────────────────────────────────

    private fun readSavedLocations(db: SQLiteDatabase): List<SavedLocation> {
        val cursor = db.rawQuery(
            "SELECT id, latitude, longitude, photoPaths FROM saved_for_later ORDER BY id",
            null
        )
        val result = mutableListOf<SavedLocation>()
        while (cursor.moveToNext()) {
            val id = cursor.getString(0)
            val lat = cursor.getDouble(1)
            val lon = cursor.getDouble(2)
            // The count is the number of comma-separated entries: "a.jpg,b.jpg" gives 2, a null or
            // blank value gives 0, and "a.jpg," gives 2. A path that contains a comma counts more
            // than once.
            val photoCount = cursor.getString(3)
                ?.takeIf { it.isNotBlank() }
                ?.split(",")
                ?.size
                ?: 0
            result.add(SavedLocation(id, lat, lon, photoCount))
        }
        cursor.close()
        return result
    }
}
