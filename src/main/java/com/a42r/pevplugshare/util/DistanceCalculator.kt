package com.a42r.pevplugshare.util

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Utility for distance calculations between geographic coordinates
 */
object DistanceCalculator {
    
    private const val EARTH_RADIUS_METERS = 6371000.0 // Earth's radius in meters
    
    /**
     * Calculate the distance between two points using the Haversine formula
     * @param lat1 Latitude of first point
     * @param lon1 Longitude of first point
     * @param lat2 Latitude of second point
     * @param lon2 Longitude of second point
     * @return Distance in meters
     */
    fun calculateDistance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val lat1Rad = Math.toRadians(lat1)
        val lat2Rad = Math.toRadians(lat2)
        val deltaLat = Math.toRadians(lat2 - lat1)
        // The longitude difference is not normalised. sin² of the half-angle repeats every 360°,
        // so a 358° difference gives the same result as 2°.
        val deltaLon = Math.toRadians(lon2 - lon1)
        
        val a = sin(deltaLat / 2).pow(2) +
                cos(lat1Rad) * cos(lat2Rad) *
                sin(deltaLon / 2).pow(2)
        
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        
        // As a check, one degree of latitude gives 6,371,000 × π/180 ≈ 111,195 m.
        return EARTH_RADIUS_METERS * c
    }
    
    /**
     * Check if a location is within a certain radius of another location
     * @param lat1 Latitude of first point
     * @param lon1 Longitude of first point
     * @param lat2 Latitude of second point
     * @param lon2 Longitude of second point
     * @param radiusMeters Radius in meters
     * @return True if second point is within the radius of first point
     */
    fun isWithinRadius(
        lat1: Double,
        lon1: Double,
        lat2: Double,
        lon2: Double,
        radiusMeters: Double
    ): Boolean {
        // The boundary is inclusive, so a point exactly radiusMeters away counts as within the
        // radius.
        return calculateDistance(lat1, lon1, lat2, lon2) <= radiusMeters
    }
    
    /**
     * Format distance in meters to human-readable string
     * @param distanceMeters Distance in meters
     * @return Formatted string (e.g., "150 m" or "1.2 km")
     */
    fun formatDistance(distanceMeters: Double): String {
        return if (distanceMeters >= 1000) {
            // String.format uses the default locale, so some devices show a comma decimal
            // separator. 999.6 formats as "1000 m", not "1.0 km".
            String.format("%.1f km", distanceMeters / 1000)
        } else {
            String.format("%.0f m", distanceMeters)
        }
    }
}
