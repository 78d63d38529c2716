/*
 * Turns a GPX document into a list of Location objects, one for each waypoint that has numeric lat
 * and lon attributes and a name. The stream is first read whole into a string, which is logged and
 * then fed to an XmlPullParser. A wpt start tag opens a private LocationBuilder, text inside name,
 * desc or time elements fills it, and the wpt end tag builds and appends the Location. Any
 * exception is logged and swallowed, so callers get whatever locations were built before the
 * failure instead of an error.
 */
package com.a42r.pevplugshare.data.gpx

import android.util.Log
import com.a42r.pevplugshare.data.model.Location
import com.a42r.pevplugshare.data.model.LocationAccessType
import com.a42r.pevplugshare.data.model.SyncStatus
import java.io.InputStream
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

class GpxParser {
    fun parse(inputStream: InputStream): List<Location> {
        val locations = mutableListOf<Location>()

        try {
            // Read all content first for logging
            val content = inputStream.bufferedReader().use { it.readText() }
            Log.d("GpxParser", "GPX Content length: ${content.length} bytes")
            Log.d("GpxParser", "GPX Content preview: ${content.take(500)}")

            // Now parse with a fresh stream
            val factory = XmlPullParserFactory.newInstance()
            val parser = factory.newPullParser()
            // A null encoding leaves the parser to detect the encoding itself.
            parser.setInput(content.byteInputStream(), null)

            var eventType = parser.eventType
            var wptCount = 0
            // Non-null only between a valid wpt start tag and its end tag; children of a wpt with
            // bad coordinates are ignored because this stays null.
            var currentLocationBuilder: LocationBuilder? = null
            var locationIndex = 0
            // Cleared on every end tag, so whitespace or text after a child element closes is not
            // assigned to any field.
            var currentTag: String? = null

            while (eventType != XmlPullParser.END_DOCUMENT) {
                when (eventType) {
                    XmlPullParser.START_TAG -> {
                        currentTag = parser.name
                        if (currentTag == "wpt") {
                            // Counts every wpt tag, valid or not, and is only used for logging.
                            wptCount++
                            val lat = parser.getAttributeValue(null, "lat")?.toDoubleOrNull()
                            val lon = parser.getAttributeValue(null, "lon")?.toDoubleOrNull()
                            Log.d("GpxParser", "Found wpt #${wptCount}: lat=$lat, lon=$lon")

                            if (lat != null && lon != null) {
                                currentLocationBuilder = LocationBuilder(lat, lon)
                            } else {
                                Log.w("GpxParser", "Invalid wpt: lat=$lat, lon=$lon")
                            }
                        }
                    }
                    XmlPullParser.TEXT -> {
                        val text = parser.text?.trim()
                        // Whitespace-only text trims to empty and is skipped; a repeated name or
                        // desc element overwrites the earlier value.
                        if (!text.isNullOrEmpty() && currentLocationBuilder != null && currentTag != null) {
                            when (currentTag) {
                                "name" -> {
                                    currentLocationBuilder.name = text
                                    Log.d("GpxParser", "  name: $text")
                                }
                                "desc" -> {
                                    currentLocationBuilder.description = text
                                    Log.d("GpxParser", "  desc: $text")
                                }
                                "time" -> currentLocationBuilder.timestamp = text
                            }
                        }
                    }
                    XmlPullParser.END_TAG -> {
                        // The builder is cleared even when build fails, so the next waypoint
                        // starts fresh.
                        if (parser.name == "wpt" && currentLocationBuilder != null) {
                            val location = currentLocationBuilder.build(locationIndex)
                            if (location != null) {
                                locations.add(location)
                                Log.d("GpxParser", "Added location at index $locationIndex: ${location.name}")
                                // Advances only on success, so for waypoints A without a name,
                                // then B and C, B gets index 0 and C gets index 1.
                                locationIndex++
                            } else {
                                Log.w("GpxParser", "Failed to build location (missing name?)")
                            }
                            currentLocationBuilder = null
                        }
                        currentTag = null
                    }
                }
                eventType = parser.next()
            }

            Log.d("GpxParser", "Total wpt tags found: $wptCount")
            Log.d("GpxParser", "Total locations built: ${locations.size}")
        } catch (e: Exception) {
            Log.e("GpxParser", "Error parsing GPX: ${e.message}", e)
        }

        return locations
    }

    /**
     * Coordinates are fixed at construction, while the text fields are filled in as child elements
     * arrive.
     */
    private class LocationBuilder(val latitude: Double, val longitude: Double) {
        var name: String? = null
        var description: String? = null
        var timestamp: String? = null

        /**
         * Returns null when no name was seen, because the name is used both as the id and as the
         * display name.
         */
        fun build(gpxIndex: Int): Location? {
            val name = this.name ?: return null

            // One clock reading is shared by the positional timestamp field and
            // osmandLastSyncedAt, so the two always match.
            val timestampValue = System.currentTimeMillis()

            // The waypoint name doubles as the location id
            return Location(
                name,
                name,
                description,
                latitude,
                longitude,
                emptyList(),
                LocationAccessType.PUBLIC,
                false,
                0,
                null,
                null,
                null,
                null,
                null,
                "#FF0000",
                "special_star",
                timestampValue,
                false,
                SyncStatus.SYNCED,
                emptyList(),
                osmandOriginalName = name,
                osmandGpxIndex = gpxIndex,
                osmandSyncSource = "OSMAND",
                osmandLastSyncedAt = timestampValue
            )
        }
    }
}
