package com.a42r.pevplugshare.ai

import android.util.Log
import com.a42r.pevplugshare.data.db.dao.LocationDao
import com.a42r.pevplugshare.data.db.entity.LocationEntity
import com.a42r.pevplugshare.data.model.Location
import com.a42r.pevplugshare.data.model.LocationAccessType
import com.a42r.pevplugshare.data.model.SyncStatus
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

/**
 * Service for AI-powered location parsing and enrichment
 */
@Singleton
class LocationAiService @Inject constructor(
    private val parser: LocationDescriptionParser,
    private val locationDao: LocationDao
) {
    companion object {
        private const val TAG = "LocationAiService"
    }
    
    /**
     * Processes a location entity, parsing its description if needed
     * Returns the location with updated metadata
     */
    suspend fun processLocation(
        location: Location,
        entity: LocationEntity
    ): LocationEntity = withContext(Dispatchers.IO) {
        val description = location.description
        
        // Null or empty descriptions leave the entity untouched, including its hash and aiParsed
        // flag.
        if (description.isNullOrEmpty()) {
            Log.d(TAG, "Skipping ${location.name} - no description")
            return@withContext entity
        }
        
        // Calculate hash of the description
        val hash = parser.calculateDescriptionHash(description)
        
        // Check if we need to parse (new location or description changed)
        val shouldParse = !entity.aiParsed || 
                parser.hasDescriptionChanged(entity.descriptionHash, description)
        
        // Parsing is skipped only when the entity was already parsed and its stored hash still
        // matches the description.
        if (!shouldParse) {
            Log.d(TAG, "Skipping ${location.name} - description unchanged")
            return@withContext entity
        }
        
        Log.d(TAG, "Parsing description for ${location.name}")
        
        // Parse the description
        val parseResult = parser.parseDescription(description)
        
        if (parseResult.isSuccess) {
            // Cannot throw here because isSuccess was checked above.
            val parsed = parseResult.getOrThrow()
            Log.d(TAG, "Successfully parsed ${location.name}: hours=${parsed.openingHours}, points=${parsed.chargingPoints}, capacity=${parsed.capacity}, free=${parsed.isFree}, public=${parsed.isPublic}")
            
            // Update entity with parsed data, using fallbacks for null values
            return@withContext entity.copy(
                openingHours = parsed.openingHours ?: entity.openingHours ?: "24/7", // Default fallback
                gpoCount = parsed.chargingPoints ?: entity.gpoCount,
                chargingCosts = parsed.capacity ?: entity.chargingCosts,
                hasFee = parsed.hasFee,
                publicPrivate = when (parsed.isPublic) {
                    true -> "PUBLIC"
                    false -> "PRIVATE"
                    // A null means the description did not state access, so the stored value is
                    // kept.
                    null -> entity.publicPrivate
                },
                descriptionHash = hash,
                aiParsed = true,
                aiParsedAt = System.currentTimeMillis()
            )
        } else {
            // The hash is stored but aiParsed stays false, so the next run parses again regardless
            // of the hash.
            Log.e(TAG, "Failed to parse ${location.name}", parseResult.exceptionOrNull())
            
            // Update with hash but mark as not parsed
            return@withContext entity.copy(
                descriptionHash = hash,
                aiParsed = false
            )
        }
    }
    
    /**
     * Processes multiple locations in batch
     */
    suspend fun processLocations(
        locations: List<Pair<Location, LocationEntity>>
    ): List<LocationEntity> = withContext(Dispatchers.IO) {
        // Locations are processed one after another, each waiting for its parse to finish.
        locations.map { (location, entity) ->
            processLocation(location, entity)
        }
    }
    
    /**
     * Reprocesses all locations in the database
     * Use this for manual reparsing
     */
    suspend fun reprocessAllLocations() = withContext(Dispatchers.IO) {
        // first() takes one snapshot of the flow, so the loop ends instead of collecting further
        // emissions.
        val allLocations = locationDao.getAllLocations().first()
        
        allLocations.forEach { entity ->
            // Convert entity to domain model for parsing
            val domainLocation = entity.toLocation()
            val updatedEntity = processLocation(domainLocation, entity)
            
            // Update if changed
            if (updatedEntity != entity) {
                // Skipped locations return the same entity, so only parsed ones cause a database
                // write.
                locationDao.updateLocation(updatedEntity)
            }
        }
    }
    
    /**
     * Helper extension to convert LocationEntity to Location domain model
     * Note: This is a simplified conversion for parsing purposes
     */
    private fun LocationEntity.toLocation(): Location {
        // valueOf throws if a stored publicPrivate or syncStatus string is not an enum constant,
        // which aborts the whole reprocessing loop.
        return Location(
            id = id,
            name = name,
            description = description,
            latitude = latitude,
            longitude = longitude,
            socketTypes = emptyList(),
            publicPrivate = LocationAccessType.valueOf(publicPrivate),
            hasFee = hasFee,
            gpoCount = gpoCount,
            openingHours = openingHours,
            additionalInfo = additionalInfo,
            providerName = providerName,
            providerWebsite = providerWebsite,
            chargingCosts = chargingCosts,
            color = color,
            icon = icon,
            lastModified = lastModified,
            isFavourite = isFavourite,
            syncStatus = SyncStatus.valueOf(syncStatus)
        )
    }
}
