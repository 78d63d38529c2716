package com.a42r.pevplugshare.util

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Utility class for location calculations using the Haversine formula
 * to calculate the great-circle distance between two points on Earth.
 */
object LocationUtils {
    
    /**
     * Earth's radius in meters (approximately 6,371 km)
     */
    private const val EARTH_RADIUS_METERS = 6371000.0
    
    /**
     * Calculate the great-circle distance between two points on Earth
     * using the Haversine formula.
     * 
     * @param lat1 Latitude of first point in degrees
     * @param lon1 Longitude of first point in degrees
     * @param lat2 Latitude of second point in degrees
     * @param lon2 Longitude of second point in degrees
     * @return Distance in meters
     */
    fun haversineDistance(
        lat1: Double,
        lon1: Double,
        lat2: Double,
        lon2: Double
    ): Double {
        // Convert degree differences to radians
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        
        // Haversine formula
        val a = sin(dLat / 2) * sin(dLat / 2) +
                cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) *
                sin(dLon / 2) * sin(dLon / 2)
        
        // The atan2 form stays accurate for nearly identical points. c is the central angle in
        // radians, from 0 to π, so the result is at most about 20,015 km.
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        
        return EARTH_RADIUS_METERS * c
    }
    
    /**
     * Check if a location is within a given radius
     * 
     * @param userLat User's current latitude
     * @param userLon User's current longitude
     * @param targetLat Target location latitude
     * @param targetLon Target location longitude
     * @param radiusMeters Radius in meters
     * @return true if the target location is within the radius
     */
    fun isWithinRadius(
        userLat: Double,
        userLon: Double,
        targetLat: Double,
        targetLon: Double,
        radiusMeters: Double
    ): Boolean {
        val distance = haversineDistance(userLat, userLon, targetLat, targetLon)
        // The boundary is inclusive: a point exactly radiusMeters away counts as within.
        return distance <= radiusMeters
    }
    
    /**
     * Format distance for display
     * 
     * @param meters Distance in meters
     * @return Formatted string (e.g., "150m" or "2.5 km")
     */
    fun formatDistance(meters: Double): String {
        // Below 1000 the value is truncated to whole meters, so 999.9 gives "999m". From 1000 one
        // decimal is shown, so 1500 gives "1.5 km". The separator follows the default locale.
        return if (meters < 1000) {
            "${meters.toInt()}m"
        } else {
            String.format("%.1f km", meters / 1000)
        }
    }
}
