/*
 * Signs a user in to the osmand.net web API and reads that user's favourites files from it. Login
 * sends credentials through the web Retrofit service, stores them through TokenManager and
 * schedules SessionRefreshWorker. autoLogin and refreshWebApiSession later replay the stored
 * username and password to get fresh session cookies. The favourites calls depend on the session
 * cookies that CookieManager keeps for osmand.net: one lists FAVOURITES files and turns their
 * names into category names, and the other finds the file for one category, downloads it and
 * parses it with GpxParser. Logout clears the cookies, the stored tokens and the scheduled
 * refresh.
 */
package com.a42r.pevplugshare.data.repository

import android.content.Context
import android.util.Log
import com.a42r.pevplugshare.data.api.OsmandApiService
import com.a42r.pevplugshare.data.api.OsmandLoginRequest
import com.a42r.pevplugshare.data.gpx.GpxParser
import com.a42r.pevplugshare.data.model.Location
import com.a42r.pevplugshare.data.remote.ApiResult
import com.a42r.pevplugshare.data.remote.CookieManager
import com.a42r.pevplugshare.data.remote.OsmandApiClient
import com.a42r.pevplugshare.data.remote.SessionRefreshWorker
import com.a42r.pevplugshare.data.remote.TokenManager
import com.a42r.pevplugshare.data.remote.safeApiCall
import com.a42r.pevplugshare.domain.repository.AuthRepository
import java.io.ByteArrayInputStream
import kotlin.coroutines.cancellation.CancellationException

/**
 * Implementation of AuthRepository.
 */
class AuthRepositoryImpl(
    private val apiClient: OsmandApiClient,
    private val tokenManager: TokenManager,
    private val context: Context,
    private val cookieManager: CookieManager
) : AuthRepository {

    companion object {
        private const val TAG = "OsmAndAuth"
    }

    /**
     * Clears cookies, posts the login, logs the cookies the server set, then checks the reply. On
     * success it stores the credentials and user info and schedules background refresh. The
     * block's value, either the user id or "success", becomes the Result through safeApiCall and
     * mapToResult.
     */
    override suspend fun loginWithWebApi(username: String, password: String, rememberMe: Boolean): Result<String> {
        Log.d(TAG, "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
        Log.d(TAG, "Starting Web API Login")
        Log.d(TAG, "Username: $username")
        Log.d(TAG, "Remember Me: $rememberMe")
        Log.d(TAG, "Endpoint: https://osmand.net/mapapi/auth/login")
        
        return safeApiCall {
            // Clear any existing cookies before login
            apiClient.clearCookies()
            Log.d(TAG, "Cleared existing cookies")
            
            // Use Web API login (mapapi) - returns session cookies
            val webApiService = apiClient.getWebApiRetrofit().create(OsmandApiService::class.java)
            val request = OsmandLoginRequest(
                username = username,
                password = password,
                lang = "en"
            )
            Log.d(TAG, "Sending login request...")
            val response = webApiService.webLogin(request)
            
            Log.d(TAG, "Login Response:")
            Log.d(TAG, "  Status: ${response.status}")
            Log.d(TAG, "  Message: ${response.message}")
            Log.d(TAG, "  User ID: ${response.userid}")
            
            // Log cookies received
            val cookies = cookieManager.loadCookies("osmand.net")
            Log.d(TAG, "Session Cookies Received: ${cookies.size}")
            cookies.forEachIndexed { index, cookie ->
                Log.d(TAG, "  Cookie $index:")
                Log.d(TAG, "    Name: ${cookie.name}")
                Log.d(TAG, "    Value: <redacted>")
                Log.d(TAG, "    Domain: ${cookie.domain}")
                Log.d(TAG, "    Path: ${cookie.path}")
                Log.d(TAG, "    Expires: ${cookie.expiresAt}")
                Log.d(TAG, "    Secure: ${cookie.secure}")
                Log.d(TAG, "    HttpOnly: ${cookie.httpOnly}")
            }
            
            // A login fails only when the status is not "ok" and there is also no user id. For
            // example, status "error" with userid "123" counts as success, and status "ok" with a
            // null userid also counts as success and returns "success".
            if (response.status != "ok" && response.userid == null) {
                Log.e(TAG, "❌ Login Failed: ${response.message}")
                Log.d(TAG, "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
                throw Exception(response.message ?: "Login failed")
            }
            
            Log.d(TAG, "✅ Login Successful!")
            
            // Always save credentials for auto-login and session refresh
            tokenManager.saveWebApiCredentials(username, password, rememberMe)
            response.userid?.let { tokenManager.saveUserInfo(it, username) }
            
            // Schedule background session refresh
            SessionRefreshWorker.schedule(context)
            Log.d(TAG, "Credentials saved (rememberMe=$rememberMe), session refresh scheduled")
            
            Log.d(TAG, "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
            // Callers get the literal "success" instead of an id when the server sent no userid.
            response.userid ?: "success"
        }.mapToResult()
    }

    override suspend fun hasStoredCredentials(): Boolean {
        return tokenManager.hasStoredCredentials()
    }

    /**
     * Either source is enough, so this can return true while isLoggedIn() returns false, for
     * example when cookies remain but TokenManager reports no login.
     */
    override suspend fun hasSessionToken(): Boolean {
        // Session is valid if we have stored cookies OR access token
        val hasCookies = cookieManager.hasCookies("osmand.net")
        Log.d(TAG, "Checking session token - has cookies: $hasCookies")
        
        val hasAccessToken = tokenManager.isLoggedIn()
        Log.d(TAG, "Checking session token - has access token: $hasAccessToken")
        
        return hasCookies || hasAccessToken
    }

    override suspend fun autoLogin(): Result<String> {
        Log.d(TAG, "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
        Log.d(TAG, "Attempting Auto-Login")
        
        // Use stored credentials for auto-login
        val username = tokenManager.getUsername()
        val password = tokenManager.getPassword()
        
        // Null or empty strings both count as missing. A stored login is replayed with rememberMe
        // forced to true, which repeats the whole login flow, including clearing cookies and
        // rescheduling the refresh worker.
        if (!username.isNullOrEmpty() && !password.isNullOrEmpty()) {
            Log.d(TAG, "Found stored credentials for: $username")
            return loginWithWebApi(username, password, true)
        }
        
        // No credentials stored - user must login
        Log.d(TAG, "❌ No stored credentials found")
        Log.d(TAG, "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
        return Result.failure(Exception("No stored credentials"))
    }

    /**
     * Replays the stored credentials only when the auth type is WEB_API. Unlike loginWithWebApi,
     * it does not clear cookies, save credentials or reschedule the worker. It applies the same
     * success rule of a status of "ok" or a present userid.
     */
    override suspend fun refreshWebApiSession(): Result<Unit> {
        return safeApiCall {
            // Check if we're using web API auth
            if (tokenManager.getAuthType() != TokenManager.AuthType.WEB_API) {
                throw Exception("Not using web API authentication")
            }
            
            // Get stored credentials
            val username = tokenManager.getUsername()
            val password = tokenManager.getPassword()
            
            if (username.isNullOrEmpty() || password.isNullOrEmpty()) {
                throw Exception("Credentials not found")
            }
            
            // Re-login to refresh session cookies
            val webApiService = apiClient.getWebApiRetrofit().create(OsmandApiService::class.java)
            val request = OsmandLoginRequest(
                username = username,
                password = password,
                lang = "en"
            )
            val response = webApiService.webLogin(request)
            
            if (response.status != "ok" && response.userid == null) {
                throw Exception(response.message ?: "Session refresh failed")
            }
        }.mapToResult()
    }

    /**
     * Only logs the cookies it finds. The request itself goes through the web Retrofit client, so
     * these cookies are not attached here.
     */
    override suspend fun getFavoritesCategories(): Result<List<String>> {
        Log.d(TAG, "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
        Log.d(TAG, "Fetching Favorites Categories")
        Log.d(TAG, "Endpoint: https://osmand.net/mapapi/list-files")
        
        // Log cookies being sent
        val cookies = cookieManager.loadCookies("osmand.net")
        Log.d(TAG, "Using ${cookies.size} session cookie(s)")
        cookies.forEachIndexed { index, cookie ->
            Log.d(TAG, "  Cookie $index: ${cookie.name} = <redacted>")
        }
        
        // Exceptions that escape safeApiCall, other than cancellation, are returned as a failed
        // Result instead of propagating to the caller.
        try {
            val result = safeApiCall {
                // Use Web API list-files endpoint (with session cookies)
                val webApiService = apiClient.getWebApiRetrofit().create(OsmandApiService::class.java)
                Log.d(TAG, "Sending list-files request...")
                Log.d(TAG, "Request will timeout after 5 seconds")
                
                val startTime = System.currentTimeMillis()
                val response = webApiService.listFiles()
                val duration = System.currentTimeMillis() - startTime
                
                Log.d(TAG, "Response received in ${duration}ms")
                Log.d(TAG, "List Files Response:")
                Log.d(TAG, "  Total Files: ${response.totalFiles}")
                Log.d(TAG, "  Total Unique Files: ${response.totalUniqueFiles}")
                Log.d(TAG, "  Unique Files Count: ${response.uniqueFiles?.size}")
                
                // Filter favorites files
                val favoritesFiles = response.uniqueFiles?.filter { 
                    it.type == "FAVOURITES"
                } ?: emptyList()
                
                Log.d(TAG, "Favorites Files Found: ${favoritesFiles.size}")
                favoritesFiles.forEachIndexed { index, file ->
                    Log.d(TAG, "  File $index:")
                    Log.d(TAG, "    Name: ${file.name}")
                    Log.d(TAG, "    Type: ${file.type}")
                    Log.d(TAG, "    Size: ${file.filesize} bytes")
                    Log.d(TAG, "    Points: ${file.details?.analysis?.wptPoints}")
                    file.details?.analysis?.wptCategories?.let { categories ->
                        Log.d(TAG, "    Categories: ${categories.keys.joinToString(", ")}")
                    }
                }
                
                // Extract category names from filenames
                val categories = favoritesFiles.map { file ->
                    // Filename format: favourites-{category}.gpx or favorites-{category}.gpx
                    file.name
                        .removePrefix("favourites-")
                        .removePrefix("favorites-")
                        .removeSuffix(".gpx")
                }
                
                // The category names come from stripping the prefixes in order and then the
                // suffix. "favourites-Chargers.gpx" and "favorites-Chargers.gpx" both become
                // "Chargers", and a file with neither prefix, such as "home.gpx", becomes "home".
                Log.d(TAG, "Extracted Category Names: ${categories.joinToString(", ")}")
                Log.d(TAG, "✅ Successfully retrieved ${categories.size} categories")
                Log.d(TAG, "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
                
                categories
            }
            
            // The three ApiResult cases become a Kotlin Result. Only the Error message carries the
            // HTTP code.
            return when (result) {
                is ApiResult.Success -> {
                    Result.success(result.data)
                }
                is ApiResult.Error -> {
                    Log.e(TAG, "❌ API Error: ${result.code} - ${result.message}")
                    Log.d(TAG, "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
                    Result.failure(Exception("API Error (${result.code}): ${result.message}"))
                }
                is ApiResult.NetworkError -> {
                    Log.e(TAG, "❌ Network Error - check connection")
                    Log.d(TAG, "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
                    Result.failure(Exception("Network error - please check your connection"))
                }
            }
            
        } catch (e: Exception) {
            // Cancellation is rethrown so that cancelling the coroutine stops it instead of
            // turning into a failed Result.
            if (e is CancellationException) throw e
            Log.e(TAG, "❌ Exception in getFavoritesCategories: ${e.message}")
            e.printStackTrace()
            Log.d(TAG, "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
            return Result.failure(e)
        }
    }

    /**
     * Lists the files again to find the real server name for the category, downloads that file and
     * parses it into Location objects. Failures come back as a failed Result, as in
     * getFavoritesCategories.
     */
    override suspend fun downloadFavoritesGpx(categoryName: String): Result<List<Location>> {
        Log.d(TAG, "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
        Log.d(TAG, "Downloading Favorites GPX for category: $categoryName")
        
        try {
            // Filename format: favorites-{category}.gpx
            val filename = "favorites-$categoryName.gpx"
            // This "favorites-" name is used only when the listing has no file for the category.
            Log.d(TAG, "GPX File name: $filename")
            
            val result = safeApiCall {
                val webApiService = apiClient.getWebApiRetrofit().create(OsmandApiService::class.java)
                
                // The category is matched with the same stripping that getFavoritesCategories
                // uses, so a name taken from there maps back to its real file. For example,
                // "Chargers" resolves to "favourites-Chargers.gpx" if the server stores that
                // spelling. If several files match, the first one is used.
                val serverName = webApiService.listFiles().uniqueFiles?.firstOrNull {
                    it.type == "FAVOURITES" && it.name.removePrefix("favourites-")
                        .removePrefix("favorites-").removeSuffix(".gpx") == categoryName
                }?.name ?: filename
                
                // Download GPX file
                val response = webApiService.downloadFile(
                    "FAVOURITES",
                    serverName,
                    false
                )
                
                // The whole body is read into memory before parsing, so the parser reads from a
                // byte array and not from the network stream.
                val gpxContent = response.bytes()
                Log.d(TAG, "Downloaded ${gpxContent.size} bytes")
                
                // Parse GPX
                val gpxParser = GpxParser()
                val locations = gpxParser.parse(ByteArrayInputStream(gpxContent))
                
                Log.d(TAG, "Parsed ${locations.size} waypoints from GPX")
                locations
            }
            
            return when (result) {
                is ApiResult.Success -> {
                    Log.d(TAG, "✅ Successfully downloaded and parsed GPX")
                    Log.d(TAG, "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
                    Result.success(result.data)
                }
                is ApiResult.Error -> {
                    Log.e(TAG, "❌ API Error: ${result.code} - ${result.message}")
                    Log.d(TAG, "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
                    // Unlike the categories call, this message leaves out the HTTP code.
                    Result.failure(Exception("Failed to download GPX: ${result.message}"))
                }
                is ApiResult.NetworkError -> {
                    Log.e(TAG, "❌ Network Error")
                    Log.d(TAG, "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
                    Result.failure(Exception("Network error"))
                }
            }
            
        } catch (e: Exception) {
            // Cancellation passes through here too. Any other exception, including one thrown
            // while parsing if safeApiCall lets it escape, becomes a failed Result.
            if (e is CancellationException) throw e
            Log.e(TAG, "❌ Exception downloading GPX: ${e.message}", e)
            Log.d(TAG, "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
            return Result.failure(e)
        }
    }

    /**
     * Makes no network call and only clears local state: the client's cookies, TokenManager's
     * stored data and the scheduled SessionRefreshWorker.
     */
    override suspend fun logout() {
        apiClient.clearCookies()
        tokenManager.logout()
        SessionRefreshWorker.cancel(context)
    }

    /**
     * Only TokenManager is consulted here, unlike hasSessionToken, which also accepts stored
     * cookies.
     */
    override suspend fun isLoggedIn(): Boolean {
        return tokenManager.isLoggedIn()
    }
    
    /**
     * Uses the token-based api with an auth header, not the cookie session. It fails at once when
     * no header is stored.
     */
    override suspend fun getUserInfo(): Result<Pair<String, String>> {
        val authHeader = tokenManager.getAuthHeader() 
            ?: return Result.failure(Exception("Not authenticated"))
        
        return safeApiCall {
            val response = apiClient.api.getUserInfo(authHeader)
            // The display name falls back from nickname to login to "Unknown". For example, a null
            // nickname with login "rider" gives Pair(userid, "rider").
            Pair(response.userid, response.nickname ?: response.login ?: "Unknown")
        }.mapToResult()
    }
}
