/*
 * Declares Retrofit suspend endpoints for OsmAnd favorites, account, file and login calls. The
 * interface fixes no host, so which of the two companion URLs a call reaches depends on the
 * Retrofit instance built around it. Calls returning Response<ResponseBody> leave status checks to
 * the caller, whereas the others deserialize directly and throw on non-2xx replies.
 */
package com.a42r.pevplugshare.data.api

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface OsmandApiService {

    /**
     * Each authorized call takes the complete header value; nothing here adds a scheme prefix.
     */
    @GET("v1/favorites")
    suspend fun getAllFavorites(
        @Header("Authorization") authorization: String
    ): OsmandMarkersResponse

    @GET("v1/favorites/categories")
    suspend fun getCategories(
        @Header("Authorization") authorization: String
    ): OsmandCategoriesResponse

    /**
     * Retrofit percent-encodes path values by default, so category names with spaces or slashes
     * stay one segment.
     */
    @GET("v1/favorites/category/{category}")
    suspend fun getMarkersByCategory(
        @Path("category") categoryName: String,
        @Header("Authorization") authorization: String
    ): OsmandMarkersResponse

    @POST("v1/favorites/marker")
    suspend fun createMarker(
        @Body marker: OsmandMarker,
        @Query("category") category: String,
        @Header("Authorization") authorization: String
    ): OsmandMarker

    @PUT("v1/favorites/marker/{id}")
    suspend fun updateMarker(
        @Path("id") markerId: String,
        @Body marker: OsmandMarker,
        @Query("category") category: String,
        @Header("Authorization") authorization: String
    ): OsmandMarker

    @DELETE("v1/favorites/marker/{id}")
    suspend fun deleteMarker(
        @Path("id") markerId: String,
        @Header("Authorization") authorization: String
    )

    /**
     * The Origin and Referer defaults sit before the body, so callers pass addRequest by name to
     * keep those defaults.
     */
    @POST("fav/add")
    suspend fun addFavorite(
        @Query("fileName") fileName: String,
        @Query("updatetime") updatetime: Long,
        @Header("Origin") origin: String = "https://osmand.net",
        @Header("Referer") referer: String = "https://osmand.net/map/",
        @Body addRequest: OsmandAddFavoriteRequest
    ): Response<ResponseBody>

    /**
     * Retrofit drops null query values, so a null group name is left out of the URL rather than
     * sent empty.
     */
    @POST("fav/update")
    suspend fun updateFavorite(
        @Query("wptName") wptName: String,
        @Query("oldGroupName") oldGroupName: String?,
        @Query("newGroupName") newGroupName: String?,
        @Query("oldGroupUpdatetime") oldGroupUpdatetime: Long,
        @Query("newGroupUpdatetime") newGroupUpdatetime: Long,
        @Query("ind") ind: Int,
        @Header("Origin") origin: String = "https://osmand.net",
        @Header("Referer") referer: String = "https://osmand.net/map/mydata/favorites/",
        @Body updateRequest: OsmandUpdateFavoriteRequest
    ): Response<ResponseBody>


    @GET("me")
    suspend fun getUserInfo(
        @Header("Authorization") authorization: String
    ): OsmandUserInfo

    @GET("list-files")
    suspend fun listFiles(): OsmandListFilesResponse

    /**
     * shared is always sent, as the text false unless the caller sets it.
     */
    @GET("download-file")
    suspend fun downloadFile(
        @Query("type") type: String,
        @Query("name") name: String,
        @Query("shared") shared: Boolean = false
    ): ResponseBody

    @POST("auth/login")
    suspend fun webLogin(
        @Body loginRequest: OsmandLoginRequest
    ): OsmandLoginResponse

    /**
     * Both base URLs end with a slash, which Retrofit requires for relative endpoint paths to
     * resolve under them.
     */
    companion object {
        const val BASE_URL = "https://api.osmand.net/api/"
        const val WEB_API_URL = "https://osmand.net/mapapi/"
    }
}
