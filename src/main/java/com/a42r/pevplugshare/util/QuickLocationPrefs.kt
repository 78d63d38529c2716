/*
 * Stores the last quick location in private shared preferences as the raw bit pattern of each
 * Double, since preferences have no Double type; this keeps full precision.
 */
package com.a42r.pevplugshare.util

import android.content.Context

object QuickLocationPrefs {
    private const val PREFS_NAME = "quick_location_prefs"
    private const val KEY_LAST_LATITUDE = "last_latitude"
    private const val KEY_LAST_LONGITUDE = "last_longitude"

    fun saveLastLocation(context: Context, latitude: Double, longitude: Double) {
        // apply writes to disk asynchronously, but getLastLocation in the same process sees the
        // new values at once.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putLong(KEY_LAST_LATITUDE, java.lang.Double.doubleToRawLongBits(latitude))
            .putLong(KEY_LAST_LONGITUDE, java.lang.Double.doubleToRawLongBits(longitude))
            .apply()
    }

    fun getLastLocation(context: Context): Pair<Double, Double>? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // NaN bits are the default for a missing key, so a location never saved, or one with
        // either key missing, returns null.
        val latBits = prefs.getLong(KEY_LAST_LATITUDE, java.lang.Double.doubleToRawLongBits(Double.NaN))
        val lonBits = prefs.getLong(KEY_LAST_LONGITUDE, java.lang.Double.doubleToRawLongBits(Double.NaN))
        val lat = java.lang.Double.longBitsToDouble(latBits)
        val lon = java.lang.Double.longBitsToDouble(lonBits)
        return if (lat.isNaN() || lon.isNaN()) null else Pair(lat, lon)
    }
}
