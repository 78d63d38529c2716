/*
 * Declares the suspend HTTP calls the app makes to its server; Retrofit builds each request from
 * the annotations, with paths resolved against the base URL set where the service is created.
 * Every call returns Response, so a non-2xx status comes back as a value the caller must check
 * instead of being thrown. Most list calls page by cursor: pass null for the first page and a
 * later cursor for the pages after it. Calls typed Unit or a string map carry no typed payload, so
 * their status code is the main result.
 */
package com.a42r.pevplugshare.data.api

import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit interface for all server API endpoints.
 */
interface ServerApiService {

    // ── Auth ───────────────────────────────────────────────────────────────

    @POST("auth/google")
    suspend fun authenticateWithGoogle(
        @Body request: GoogleAuthRequest
    ): Response<GoogleAuthResponse>

    // ── Users & Profile ────────────────────────────────────────────────────

    @GET("api/users/me")
    suspend fun getCurrentUser(): Response<ServerUser>

    /**
     * Retrofit leaves out a query parameter whose value is null, so with cursor and limit left
     * null only q is sent.
     */
    @GET("api/users/search")
    suspend fun searchUsers(
        @Query("q") query: String,
        @Query("cursor") cursor: String? = null,
        @Query("limit") limit: Int? = null
    ): Response<PaginatedResponse<ServerUser>>

    // ── Friends ────────────────────────────────────────────────────────────

    @GET("api/friends")
    suspend fun getFriends(
        @Query("cursor") cursor: String? = null,
        @Query("limit") limit: Int? = null
    ): Response<PaginatedResponse<ServerUser>>

    /**
     * Unlike getFriends, this takes no limit, so the client cannot set a page size here; both
     * request lists hold ServerFriendship records, not users.
     */
    @GET("api/friends/requests/incoming")
    suspend fun getIncomingRequests(
        @Query("cursor") cursor: String? = null
    ): Response<PaginatedResponse<ServerFriendship>>

    @GET("api/friends/requests/outgoing")
    suspend fun getOutgoingRequests(
        @Query("cursor") cursor: String? = null
    ): Response<PaginatedResponse<ServerFriendship>>

    /**
     * The target of the request goes in FriendRequestBody, while accept and decline below take the
     * request id as a path segment.
     */
    @POST("api/friends/request")
    suspend fun sendFriendRequest(
        @Body body: FriendRequestBody
    ): Response<ServerFriendship>

    /**
     * The id is a friend-request id placed in the path; Retrofit URL-encodes it, so a slash or
     * space in it stays inside one segment.
     */
    @PUT("api/friends/requests/{id}/accept")
    suspend fun acceptFriendRequest(
        @Path("id") id: String
    ): Response<ServerFriendship>

    @PUT("api/friends/requests/{id}/decline")
    suspend fun declineFriendRequest(
        @Path("id") id: String
    ): Response<ServerFriendship>

    /**
     * Takes the other user's id, not a request id as the accept and decline calls do; with Unit,
     * success shows only in the status code.
     */
    @DELETE("api/friends/{userId}")
    suspend fun removeFriend(
        @Path("userId") userId: String
    ): Response<Unit>

    // ── Groups ─────────────────────────────────────────────────────────────

    @GET("api/groups")
    suspend fun getGroups(
        @Query("cursor") cursor: String? = null
    ): Response<PaginatedResponse<ServerFriendGroup>>

    @GET("api/groups/{id}")
    suspend fun getGroup(
        @Path("id") id: String
    ): Response<ServerFriendGroup>

    @POST("api/groups")
    suspend fun createGroup(
        @Body body: CreateGroupBody
    ): Response<ServerFriendGroup>

    /**
     * Reuses CreateGroupBody, so an update sends the same body type as a create.
     */
    @PUT("api/groups/{id}")
    suspend fun updateGroup(
        @Path("id") id: String,
        @Body body: CreateGroupBody
    ): Response<ServerFriendGroup>

    @DELETE("api/groups/{id}")
    suspend fun deleteGroup(
        @Path("id") id: String
    ): Response<Unit>

    /**
     * Returns a plain List with no cursor, so all members come back in a single unpaged response.
     */
    @GET("api/groups/{id}/members")
    suspend fun getGroupMembers(
        @Path("id") id: String
    ): Response<List<ServerGroupMember>>

    /**
     * Several users can be added in one request through AddMembersBody; with Unit, only the status
     * tells the caller whether it worked.
     */
    @POST("api/groups/{id}/members")
    suspend fun addGroupMembers(
        @Path("id") id: String,
        @Body body: AddMembersBody
    ): Response<Unit>

    @DELETE("api/groups/{id}/members/{userId}")
    suspend fun removeGroupMember(
        @Path("id") id: String,
        @Path("userId") userId: String
    ): Response<Unit>

    /**
     * The group id comes first and the member's user id second, both as path segments; the new
     * role goes in ChangeRoleBody.
     */
    @PUT("api/groups/{id}/members/{userId}/role")
    suspend fun changeGroupMemberRole(
        @Path("id") id: String,
        @Path("userId") userId: String,
        @Body body: ChangeRoleBody
    ): Response<Unit>

    /**
     * Creates an invite for one group; the two token calls below read and accept an invite by
     * token alone, with no group id.
     */
    @POST("api/groups/{id}/invite")
    suspend fun generateGroupInvite(
        @Path("id") id: String
    ): Response<InviteResponse>

    // Group invites

    @GET("api/groups/invite/{token}")
    suspend fun getGroupInviteDetails(
        @Path("token") token: String
    ): Response<ServerGroupInvitation>

    @POST("api/groups/invite/{token}/accept")
    suspend fun acceptGroupInvite(
        @Path("token") token: String
    ): Response<Unit>

    // ── Locations (My Locations) ───────────────────────────────────────────

    @GET("api/locations")
    suspend fun getMyLocations(
        @Query("cursor") cursor: String? = null,
        @Query("limit") limit: Int? = null
    ): Response<PaginatedResponse<ServerLocation>>

    @GET("api/locations/{id}")
    suspend fun getLocation(
        @Path("id") id: String
    ): Response<ServerLocation>

    @POST("api/locations")
    suspend fun createLocation(
        @Body location: CreateServerLocationRequest
    ): Response<ServerLocation>

    @PUT("api/locations/{id}")
    suspend fun updateLocation(
        @Path("id") id: String,
        @Body fields: Map<String, @JvmSuppressWildcards Any?>
    ): Response<ServerLocation>

    @HTTP(method = "DELETE", path = "api/locations/{id}", hasBody = true)
    suspend fun deleteLocation(
        @Path("id") id: String,
        @Body body: Map<String, String>
    ): Response<Map<String, String>>

    // ── Locations (Shared with me) ─────────────────────────────────────────

    @GET("api/locations/shared-with-me")
    suspend fun getSharedLocations(
        @Query("cursor") cursor: String? = null,
        @Query("limit") limit: Int? = null
    ): Response<PaginatedResponse<ServerLocation>>

    /**
     * This path segment is a share id, even though other calls put a location id in the same
     * position; POST hides the share and the DELETE on the same path below undoes it.
     */
    @POST("api/locations/{shareId}/hide")
    suspend fun hideShare(
        @Path("shareId") shareId: String
    ): Response<Unit>

    @DELETE("api/locations/{shareId}/hide")
    suspend fun unhideShare(
        @Path("shareId") shareId: String
    ): Response<Unit>

    // ── Locations (shared by me) ───────────────────────────────────────────

    @GET("api/locations/{id}/shares")
    suspend fun getLocationShares(
        @Path("id") id: String,
        @Query("cursor") cursor: String? = null
    ): Response<PaginatedResponse<ServerLocationShare>>

    /**
     * The share's settings travel in ShareWithBody; revokeShare later needs both this location id
     * and the share id.
     */
    @POST("api/locations/{id}/share")
    suspend fun shareLocation(
        @Path("id") id: String,
        @Body body: ShareWithBody
    ): Response<ServerLocationShare>

    @DELETE("api/locations/{id}/share/{shareId}")
    suspend fun revokeShare(
        @Path("id") id: String,
        @Path("shareId") shareId: String
    ): Response<Unit>

    /**
     * Returns a DirectShareResponse; resolveDirectShare below takes a token and returns the
     * matching ServerLocation.
     */
    @POST("api/locations/{id}/share/direct")
    suspend fun generateDirectShare(
        @Path("id") id: String,
        @Body body: DirectShareBody
    ): Response<DirectShareResponse>

    // ── Photos ─────────────────────────────────────────────────────────────

    @Multipart
    @POST("api/locations/{locationId}/photos")
    suspend fun uploadPhoto(
        @Path("locationId") locationId: String,
        @Part photo: MultipartBody.Part
    ): Response<ServerPhoto>

    @DELETE("api/locations/{locationId}/photos/{photoId}")
    suspend fun deletePhoto(
        @Path("locationId") locationId: String,
        @Path("photoId") photoId: String
    ): Response<Unit>

    // ── Change Suggestions ─────────────────────────────────────────────────

    @GET("api/suggestions/incoming")
    suspend fun getIncomingSuggestions(
        @Query("cursor") cursor: String? = null
    ): Response<PaginatedResponse<ServerChangeSuggestion>>

    @GET("api/suggestions/outgoing")
    suspend fun getOutgoingSuggestions(
        @Query("cursor") cursor: String? = null
    ): Response<PaginatedResponse<ServerChangeSuggestion>>

    /**
     * Suggestions are created under a location's path, but they are accepted, rejected and
     * withdrawn under api/suggestions with the suggestion's own id.
     */
    @POST("api/locations/{id}/suggestions")
    suspend fun submitSuggestion(
        @Path("id") id: String,
        @Body body: SubmitSuggestionBody
    ): Response<ServerChangeSuggestion>

    /**
     * Accept and reject both send a SuggestionResponseBody, while withdraw sends no body.
     */
    @PUT("api/suggestions/{id}/accept")
    suspend fun acceptSuggestion(
        @Path("id") id: String,
        @Body body: SuggestionResponseBody
    ): Response<ServerChangeSuggestion>

    @PUT("api/suggestions/{id}/reject")
    suspend fun rejectSuggestion(
        @Path("id") id: String,
        @Body body: SuggestionResponseBody
    ): Response<ServerChangeSuggestion>

    @PUT("api/suggestions/{id}/withdraw")
    suspend fun withdrawSuggestion(
        @Path("id") id: String
    ): Response<ServerChangeSuggestion>

    // ── Direct Share View ──────────────────────────────────────────────────

    @GET("api/share/{token}")
    suspend fun resolveDirectShare(
        @Path("token") token: String
    ): Response<ServerLocation>

    // ── Nearby Map Locations ───────────────────────────────────────────────

    @GET("api/locations/nearby")
    suspend fun getNearbyLocations(
        @Query("lat") lat: Double,
        @Query("lon") lon: Double,
        @Query("radius") radiusKm: Double,
        @Query("cursor") cursor: String? = null
    ): Response<PaginatedResponse<ServerLocation>>

    // ── Notifications ──────────────────────────────────────────────────────

    @GET("api/notifications")
    suspend fun getNotifications(
        @Query("cursor") cursor: String? = null,
        @Query("limit") limit: Int? = null
    ): Response<PaginatedResponse<ServerNotification>>

    /**
     * Returns a string map instead of a typed model, so the caller can read only keys or the
     * status.
     */
    @PUT("api/notifications/{id}/read")
    suspend fun markNotificationRead(
        @Path("id") id: String
    ): Response<Map<String, String>>

    /**
     * Marks all of the user's notifications read in one call, with no id or body.
     */
    @PUT("api/notifications/read-all")
    suspend fun markAllNotificationsRead(): Response<Map<String, String>>
}
