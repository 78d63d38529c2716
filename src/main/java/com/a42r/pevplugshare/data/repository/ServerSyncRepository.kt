/*
 * Pushes locally stored locations and their photos to a remote server, and pulls the user's
 * server-side locations and notifications back. Each public method asks ServerApiClient for a
 * service, makes one or more HTTP calls and wraps the outcome in a Result. Non-success responses,
 * empty bodies and thrown exceptions all become failures instead of escaping to the caller. Only a
 * successful location upload writes back to the local database, through LocationDao.
 */
package com.a42r.pevplugshare.data.repository

import com.a42r.pevplugshare.data.api.CreateServerLocationRequest
import com.a42r.pevplugshare.data.api.ServerLocation
import com.a42r.pevplugshare.data.api.ServerNotification
import com.a42r.pevplugshare.data.api.ServerPhoto
import com.a42r.pevplugshare.data.db.dao.LocationDao
import com.a42r.pevplugshare.data.db.dao.PhotoDao
import com.a42r.pevplugshare.data.db.entity.LocationEntity
import com.a42r.pevplugshare.data.remote.ServerApiClient
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

@Singleton
class ServerSyncRepository @Inject constructor(
    private val serverApiClient: ServerApiClient,
    private val locationDao: LocationDao,
    private val photoDao: PhotoDao
) {

    suspend fun uploadLocation(locationEntity: LocationEntity): Result<ServerLocation> {
        return try {
            val service = serverApiClient.getService()

            // A null serverId means the entity has never reached the server, so it is created.
            // Otherwise its fields go as a map to update the existing server record.
            val response = if (locationEntity.serverId == null) {
                val request = locationEntityToCreateRequest(locationEntity)
                service.createLocation(request)
            } else {
                // Use updateLocation if serverId exists (editing existing location)
                val request = locationEntityToUpdateMap(locationEntity)
                service.updateLocation(locationEntity.serverId, request)
            }

            // A successful status can still carry no body, so both are checked. The later non-null
            // assertion relies on this check.
            if (response.isSuccessful && response.body() != null) {
                val serverLocation = response.body()!!
                // The local write happens before success is returned. If it throws, the catch
                // reports failure even though the server already accepted the upload.
                updateLocalWithServerInfo(locationEntity.id, serverLocation)
                Result.success(serverLocation)
            } else {
                // The server's error text is preferred. Without it the message falls back to the
                // status code, for example "Upload failed: 500".
                Result.failure(Exception(response.errorBody()?.string() ?: "Upload failed: ${response.code()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun uploadPhoto(
        serverLocationId: String,
        photoFile: File
    ): Result<ServerPhoto> {
        return try {
            // The file is sent with a wildcard image media type whatever its real format. The form
            // field is named "photo" and keeps the file's own name.
            val requestBody = photoFile.asRequestBody("image/*".toMediaType())
            val photoPart = MultipartBody.Part.createFormData("photo", photoFile.name, requestBody)

            val service = serverApiClient.getService()

            // The photo is attached by the server's location id, not the local one. So the
            // location must already have been uploaded, for example via uploadLocation, which
            // returns that id.
            val response = service.uploadPhoto(serverLocationId, photoPart)

            if (response.isSuccessful && response.body() != null) {
                Result.success(response.body()!!)
            } else {
                Result.failure(Exception(response.errorBody()?.string() ?: "Photo upload failed: ${response.code()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun getMyServerLocations(): Result<List<ServerLocation>> {
        return try {
            val service = serverApiClient.getService()
            val allLocations = mutableListOf<ServerLocation>()
            var cursor: String? = null

            do {
                // Pages are requested 100 at a time. For 250 locations that is three requests
                // returning 100, 100 and 50.
                val response = service.getMyLocations(cursor, 100)
                if (response.isSuccessful && response.body() != null) {
                    val body = response.body()!!
                    allLocations.addAll(body.data)
                    // The loop ends when the server reports no more pages. It also ends if hasMore
                    // is true but no cursor is given.
                    cursor = if (body.pagination.hasMore) body.pagination.cursor else null
                } else {
                    // A failure on any page discards the pages already gathered and returns only
                    // the error.
                    return Result.failure(Exception(response.errorBody()?.string() ?: "Fetch failed: ${response.code()}"))
                }
            } while (cursor != null)

            Result.success(allLocations)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun getNotifications(): Result<List<ServerNotification>> {
        return try {
            val service = serverApiClient.getService()
            // Only a single request for up to 50 notifications is made. Unlike the location fetch,
            // there is no paging.
            val response = service.getNotifications(limit = 50)
            if (response.isSuccessful && response.body() != null) {
                Result.success(response.body()!!.data)
            } else {
                Result.failure(Exception(response.errorBody()?.string() ?: "Failed to get notifications: ${response.code()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    private fun locationEntityToCreateRequest(entity: LocationEntity): CreateServerLocationRequest {
        return CreateServerLocationRequest(
            name = entity.name,
            latitude = entity.latitude,
            longitude = entity.longitude,
            description = entity.description,
            additionalInfo = entity.additionalInfo,
            openingHours = entity.openingHours,
            socketTypes = entity.socketTypes,
            gpoCount = entity.gpoCount,
            hasFee = entity.hasFee,
            chargingCosts = entity.chargingCosts,
            publicPrivate = entity.publicPrivate,
            providerName = entity.providerName,
            providerWebsite = entity.providerWebsite,
            businessName = entity.businessName,
            streetAddress = entity.streetAddress,
            suburb = entity.suburb,
            state = entity.state,
            postcode = entity.postcode,
            color = entity.color,
            icon = entity.icon
        )
    }

    /**
     * All twenty fields are sent on every update, null values included. The keys mirror the create
     * request, so a field added to one mapping needs adding to the other.
     */
    private fun locationEntityToUpdateMap(entity: LocationEntity): Map<String, Any?> {
        return mapOf(
            "name" to entity.name,
            "latitude" to entity.latitude,
            "longitude" to entity.longitude,
            "description" to entity.description,
            "additionalInfo" to entity.additionalInfo,
            "openingHours" to entity.openingHours,
            "socketTypes" to entity.socketTypes,
            "gpoCount" to entity.gpoCount,
            "hasFee" to entity.hasFee,
            "chargingCosts" to entity.chargingCosts,
            "publicPrivate" to entity.publicPrivate,
            "providerName" to entity.providerName,
            "providerWebsite" to entity.providerWebsite,
            "businessName" to entity.businessName,
            "streetAddress" to entity.streetAddress,
            "suburb" to entity.suburb,
            "state" to entity.state,
            "postcode" to entity.postcode,
            "color" to entity.color,
            "icon" to entity.icon
        )
    }

    /**
     * Stores the server's id and version against the local row and marks it "SYNCED". The
     * timestamp comes from the device clock in milliseconds.
     */
    private suspend fun updateLocalWithServerInfo(localId: String, serverLoc: ServerLocation) {
        locationDao.updateServerSyncInfo(
            localId,
            serverLoc.id,
            serverLoc.version,
            "SYNCED",
            System.currentTimeMillis()
        )
    }
}
