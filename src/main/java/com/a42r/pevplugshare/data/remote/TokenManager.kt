package com.a42r.pevplugshare.data.remote

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import java.io.File
import java.security.GeneralSecurityException
import java.security.KeyStore

/**
 * Secure storage for authentication tokens.
 * Handles token persistence and retrieval using encrypted SharedPreferences.
 */
class TokenManager(context: Context) {

    companion object {
        private const val TAG = "TokenManager"
        private const val PREFS_NAME = "osmand_auth_prefs"
        private const val MASTER_KEY_ALIAS = "_androidx_security_master_key_"
        private const val KEY_ACCESS_TOKEN = "access_token"
        private const val KEY_REFRESH_TOKEN = "refresh_token"
        private const val KEY_TOKEN_EXPIRY = "token_expiry"
        private const val KEY_USER_ID = "user_id"
        private const val KEY_USERNAME = "username"
        private const val KEY_PASSWORD = "password"
        private const val KEY_AUTH_TYPE = "auth_type"
        private const val KEY_REMEMBER_ME = "remember_me"
        private const val KEY_OPENROUTER_API_KEY = "openrouter_api_key"
        private const val KEY_SELECTED_AI_MODEL = "selected_ai_model"
        private const val KEY_SELECTED_CATEGORY = "selected_category"
        private const val KEY_MAP_ZOOM_LEVEL = "map_zoom_level"

        /** Default zoom level - street level (high zoom for detail) */
        private const val DEFAULT_MAP_ZOOM = 18.0f

        // OsmAnd sync settings
        private const val KEY_OSMAND_SYNC_ON_UPDATE = "osmand_sync_on_update"
        private const val KEY_OSMAND_VERIFY_DESCRIPTION = "osmand_verify_description"
        private const val KEY_OSMAND_LOCATION_MATCH_DISTANCE = "osmand_location_match_distance"

        // Default location match distance in meters
        private const val DEFAULT_OSMAND_MATCH_DISTANCE = 10

        // Connected state - indicates user has successfully authenticated with OsmAnd
        private const val KEY_OSMAND_CONNECTED = "osmand_connected"
        private const val KEY_OSMAND_CONNECTED_USERNAME = "osmand_connected_username"

        // PKCE for OAuth
        private const val KEY_PKCE_CODE_VERIFIER = "pkce_code_verifier"

        // Server authentication
        private const val KEY_SERVER_JWT = "server_jwt"
        private const val KEY_SERVER_USER_ID = "server_user_id"
        private const val KEY_SERVER_EMAIL = "server_email"
        private const val KEY_SERVER_DISPLAY_NAME = "server_display_name"
        private const val KEY_SERVER_CONNECTED = "server_connected"
        private const val KEY_SERVER_URL = "server_url"
    }

    /** Authentication type for OsmAnd API access. */
    enum class AuthType {
        /** OAuth 2.0 authentication */
        OAUTH,
        /** Web API session authentication */
        WEB_API
    }

    /**
     * This must stay declared above encryptedPrefs. Property initializers run in textual order,
     * and createEncryptedPreferences reads masterKey.
     */
    private val masterKey: MasterKey = MasterKey.Builder(context)
        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
        .build()

    private val encryptedPrefs: SharedPreferences = createEncryptedPreferences(context)

    /**
     * Creates encrypted preferences with automatic recovery from corrupted state.
     * This handles the case where the app is reinstalled but EncryptedSharedPreferences
     * still has data encrypted with the old (deleted) key.
     */
    private fun createEncryptedPreferences(context: Context): SharedPreferences {
        // The recovery path deletes the prefs file and the key, then builds both again. Every
        // stored value is lost, including tokens, settings and the AI key. The second create is
        // not caught, so a failure there escapes the constructor.
        return try {
            EncryptedSharedPreferences.create(
                context,
                PREFS_NAME,
                masterKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        } catch (e: GeneralSecurityException) {
            // The encrypted data is corrupted (likely due to app reinstall)
            // Clear the corrupted preferences file and try again
            Log.e(TAG, "Failed to create EncryptedSharedPreferences, likely due to app reinstall. Clearing corrupted data.", e)
            
            // Delete the corrupted preferences file
            val prefsFile = File(context.applicationInfo.dataDir + "/shared_prefs/$PREFS_NAME.xml")
            // The path is built by hand from dataDir. PREFS_NAME must match the name passed to
            // EncryptedSharedPreferences.create, or the stale file survives.
            if (prefsFile.exists()) {
                prefsFile.delete()
                Log.d(TAG, "Deleted corrupted preferences file")
            }
            
            // Also try to delete the master key from the Android Keystore
            try {
                val keyStore = KeyStore.getInstance("AndroidKeyStore")
                // A KeyStore must be loaded before it can be queried. AndroidKeyStore takes null
                // because it has no file or password.
                keyStore.load(null)
                // This alias must equal the one MasterKey.Builder uses by default. Otherwise the
                // stale key is not removed and the rebuilt MasterKey reuses it.
                if (keyStore.containsAlias(MASTER_KEY_ALIAS)) {
                    keyStore.deleteEntry(MASTER_KEY_ALIAS)
                    Log.d(TAG, "Deleted corrupted master key from keystore")
                }
            } catch (keyException: Exception) {
                // A failed key deletion is only logged, and the rebuild below still runs.
                Log.w(TAG, "Failed to delete master key from keystore", keyException)
            }
            
            // Now create a new master key and try again
            val newMasterKey = MasterKey.Builder(context)
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .build()
            
            // This runs against a now empty file with newMasterKey. The masterKey property still
            // refers to the key built before recovery.
            EncryptedSharedPreferences.create(
                context,
                PREFS_NAME,
                newMasterKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        }
    }

    fun saveAccessToken(token: String, expirySeconds: Int? = null) {
        // Inside this block, apply() resolves to Editor.apply. All puts commit together, in memory
        // at once and to disk asynchronously.
        encryptedPrefs.edit().apply {
            putString(KEY_ACCESS_TOKEN, token)
            expirySeconds?.let {
                // The multiplication by 1000L is done in Long, so large second counts do not
                // overflow Int. For example, 3600 seconds gives now + 3,600,000 ms. A null expiry
                // removes any earlier stored expiry.
                putLong(KEY_TOKEN_EXPIRY, System.currentTimeMillis() + it * 1000L)
            } ?: remove(KEY_TOKEN_EXPIRY)
            apply()
        }
    }

    fun saveRefreshToken(token: String) {
        encryptedPrefs.edit().putString(KEY_REFRESH_TOKEN, token).apply()
    }

    fun saveUserInfo(userId: String, username: String) {
        encryptedPrefs.edit().apply {
            putString(KEY_USER_ID, userId)
            putString(KEY_USERNAME, username)
            apply()
        }
    }

    fun getAccessToken(): String? = encryptedPrefs.getString(KEY_ACCESS_TOKEN, null)

    fun getRefreshToken(): String? = encryptedPrefs.getString(KEY_REFRESH_TOKEN, null)

    fun getUserId(): String? = encryptedPrefs.getString(KEY_USER_ID, null)

    fun getUsername(): String? = encryptedPrefs.getString(KEY_USERNAME, null)

    fun isTokenExpired(): Boolean {
        // A stored 0, or no expiry at all, means the token never counts as expired. The comparison
        // is strict, so at exactly the expiry instant the token is still valid.
        val expiry = encryptedPrefs.getLong(KEY_TOKEN_EXPIRY, 0L)
        return expiry > 0 && System.currentTimeMillis() > expiry
    }

    fun isLoggedIn(): Boolean {
        // An empty stored token counts as logged out.
        return !getAccessToken().isNullOrEmpty()
    }

    /**
     * Saves the OpenRouter API key for AI analysis.
     */
    fun saveOpenRouterApiKey(apiKey: String) {
        encryptedPrefs.edit().putString(KEY_OPENROUTER_API_KEY, apiKey).apply()
    }

    /**
     * Gets the OpenRouter API key.
     */
    fun getOpenRouterApiKey(): String? = encryptedPrefs.getString(KEY_OPENROUTER_API_KEY, null)

    /**
     * Clears the OpenRouter API key.
     */
    fun clearOpenRouterApiKey() {
        encryptedPrefs.edit().remove(KEY_OPENROUTER_API_KEY).apply()
    }

    /**
     * Saves the selected AI model for analysis.
     */
    fun saveSelectedAiModel(modelId: String) {
        encryptedPrefs.edit().putString(KEY_SELECTED_AI_MODEL, modelId).apply()
    }

    /**
     * Gets the selected AI model ID.
     */
    fun getSelectedAiModel(): String? = encryptedPrefs.getString(KEY_SELECTED_AI_MODEL, null)

    fun logout() {
        // This wipes every key in the file, not only tokens. Settings, zoom, AI key, OsmAnd
        // credentials and server data all return to their defaults.
        encryptedPrefs.edit().clear().apply()
    }

    /**
     * Gets the authorization header value for API requests.
     */
    fun getAuthHeader(): String? {
        val token = getAccessToken() ?: return null
        // This returns null when no token is stored. An empty stored token yields "Bearer " with
        // nothing after it.
        return "Bearer $token"
    }

    /**
     * Saves the user's last selected category.
     * @param category The category name
     */
    fun saveSelectedCategory(category: String) {
        encryptedPrefs.edit().putString(KEY_SELECTED_CATEGORY, category).apply()
    }

    /**
     * Gets the user's last selected category.
     * @return The saved category name, or null if not set
     */
    fun getSelectedCategory(): String? = encryptedPrefs.getString(KEY_SELECTED_CATEGORY, null)

    /**
     * Saves the user's last map zoom level.
     * @param zoomLevel The zoom level (higher = closer)
     */
    fun saveMapZoomLevel(zoomLevel: Float) {
        encryptedPrefs.edit().putFloat(KEY_MAP_ZOOM_LEVEL, zoomLevel).apply()
    }

    /**
     * Gets the user's last map zoom level.
     * @return The saved zoom level, or default (18) if not set
     */
    fun getMapZoomLevel(): Float = encryptedPrefs.getFloat(KEY_MAP_ZOOM_LEVEL, DEFAULT_MAP_ZOOM)

    /**
     * Checks if an OpenRouter API key is saved.
     */
    fun hasAiApiKeyConfigured(): Boolean {
        // An empty string counts as not configured, just like a missing key.
        return !getOpenRouterApiKey().isNullOrEmpty()
    }

    fun hasAiModelSelected(): Boolean {
        return !getSelectedAiModel().isNullOrEmpty()
    }

    /**
     * Checks if the user has configured the required AI analysis settings.
     * Requires both an API key and a selected model to be saved.
     */
    fun isAiAnalysisEnabled(): Boolean {
        // Both the key and the model must be non-empty.
        return hasAiApiKeyConfigured() && hasAiModelSelected()
    }

    // ==================== OsmAnd Sync Settings ====================

    /**
     * Sets whether to sync to OsmAnd when a feedback is submitted/updated.
     * Default is true (sync enabled).
     */
    fun setSyncToOsmandOnUpdate(enabled: Boolean) {
        encryptedPrefs.edit().putBoolean(KEY_OSMAND_SYNC_ON_UPDATE, enabled).apply()
    }

    /**
     * Gets whether to sync to OsmAnd when a feedback is submitted/updated.
     */
    fun getSyncToOsmandOnUpdate(): Boolean {
        return encryptedPrefs.getBoolean(KEY_OSMAND_SYNC_ON_UPDATE, true)
    }

    /**
     * Sets whether to verify station description before syncing add/update operations.
     * 
     * Default is true (verification enabled).
     */
    fun setVerifyDescriptionBeforeSync(enabled: Boolean) {
        encryptedPrefs.edit().putBoolean(KEY_OSMAND_VERIFY_DESCRIPTION, enabled).apply()
    }

    /**
     * Gets whether to verify station description before syncing add/update operations.
     * See [setVerifyDescriptionBeforeSync] for details.
     */
    fun getVerifyDescriptionBeforeSync(): Boolean {
        return encryptedPrefs.getBoolean(KEY_OSMAND_VERIFY_DESCRIPTION, true)
    }

    /**
     * Sets the maximum distance (in meters) for matching a feedback location with an OsmAnd POI.
     * 
     * Default is 10 meters.
     * 
     * @param meters The maximum distance in meters for matching POIs
     */
    fun setOsmandLocationMatchDistance(meters: Int) {
        encryptedPrefs.edit().putInt(KEY_OSMAND_LOCATION_MATCH_DISTANCE, meters).apply()
    }

    /**
     * Gets the maximum distance for matching a feedback location with an OsmAnd POI.
     * See [setOsmandLocationMatchDistance] for details.
     * 
     * @return The maximum distance in meters, default is 10
     */
    fun getOsmandLocationMatchDistance(): Int {
        return encryptedPrefs.getInt(KEY_OSMAND_LOCATION_MATCH_DISTANCE, DEFAULT_OSMAND_MATCH_DISTANCE)
    }

    // ==================== OsmAnd Auth Type and Credentials ====================

    /**
     * Gets the authentication type for OsmAnd API access.
     * Defaults to OAUTH.
     */
    fun getAuthType(): AuthType {
        val typeName = encryptedPrefs.getString(KEY_AUTH_TYPE, AuthType.OAUTH.name)
        // The name is read back via valueOf. A stored string that matches no AuthType constant
        // throws IllegalArgumentException.
        return AuthType.valueOf(typeName ?: AuthType.OAUTH.name)
    }

    /**
     * Saves the OsmAnd username and password for Web API authentication.
     * 
     * @param username The OsmAnd account username
     * @param password The OsmAnd account password
     * @param rememberMe If true, the password is stored as well
     */
    fun saveWebApiCredentials(username: String, password: String, rememberMe: Boolean = false) {
        encryptedPrefs.edit().apply {
            // This shares KEY_USERNAME with saveUserInfo, so each call overwrites the username the
            // other stored.
            putString(KEY_USERNAME, username)
            if (rememberMe) {
                putString(KEY_PASSWORD, password)
                putBoolean(KEY_REMEMBER_ME, true)
            } else {
                // Without rememberMe, any earlier saved password is removed, so
                // hasStoredCredentials turns false.
                remove(KEY_PASSWORD)
                putBoolean(KEY_REMEMBER_ME, false)
            }
            // Saving credentials always switches the auth type to WEB_API. In this class only
            // logout, which clears everything, brings the default OAUTH back.
            putString(KEY_AUTH_TYPE, AuthType.WEB_API.name)
            apply()
        }
    }

    /**
     * Gets the stored OsmAnd password for Web API authentication.
     * Only returns a value if "Remember Me" was enabled.
     */
    fun getPassword(): String? = encryptedPrefs.getString(KEY_PASSWORD, null)

    /**
     * Checks if "Remember Me" is enabled for credential storage.
     */
    fun isRememberMeEnabled(): Boolean {
        return encryptedPrefs.getBoolean(KEY_REMEMBER_ME, false)
    }

    /**
     * Checks if both a username and a password are stored.
     */
    fun hasStoredCredentials(): Boolean {
        // This needs both values. A username alone, for example after a save without rememberMe,
        // returns false.
        return !getUsername().isNullOrEmpty() && !getPassword().isNullOrEmpty()
    }

    /**
     * Clears stored OsmAnd credentials (but keeps the session token).
     */
    fun clearStoredCredentials() {
        encryptedPrefs.edit().apply {
            // Tokens and the auth type are kept. The username removed here is also the one
            // getUsername returns for saveUserInfo.
            remove(KEY_USERNAME)
            remove(KEY_PASSWORD)
            remove(KEY_REMEMBER_ME)
            apply()
        }
    }

    // ==================== OsmAnd Connected State ====================

    /**
     * Sets whether the user has successfully connected to OsmAnd.
     * 
     * @param connected true if user has successfully authenticated
     * @param username The OsmAnd username (optional)
     */
    fun setOsmandConnected(connected: Boolean, username: String? = null) {
        encryptedPrefs.edit().apply {
            putBoolean(KEY_OSMAND_CONNECTED, connected)
            // When connected is true and username is null, the previously stored connected
            // username is kept.
            if (connected && username != null) {
                putString(KEY_OSMAND_CONNECTED_USERNAME, username)
            } else if (!connected) {
                remove(KEY_OSMAND_CONNECTED_USERNAME)
            }
            apply()
        }
    }

    /**
     * Checks if the user has connected to OsmAnd.
     */
    fun isOsmandConnected(): Boolean {
        return encryptedPrefs.getBoolean(KEY_OSMAND_CONNECTED, false)
    }

    /**
     * Gets the OsmAnd username for the connected account.
     * Returns null if not connected or username wasn't stored.
     */
    fun getOsmandConnectedUsername(): String? {
        return encryptedPrefs.getString(KEY_OSMAND_CONNECTED_USERNAME, null)
    }

    /**
     * Clears the OsmAnd connected state.
     * Call this when the user disconnects from OsmAnd.
     */
    fun disconnectOsmand() {
        encryptedPrefs.edit().apply {
            // This has the same effect as setOsmandConnected(false).
            putBoolean(KEY_OSMAND_CONNECTED, false)
            remove(KEY_OSMAND_CONNECTED_USERNAME)
            apply()
        }
    }

    // ==================== PKCE for OAuth ====================

    /**
     * Saves the PKCE code verifier generated during OAuth authorization.
     * This is needed during token exchange to complete the OAuth flow.
     */
    fun savePkceCodeVerifier(codeVerifier: String) {
        // The verifier persists until clearPkceCodeVerifier or logout. A new save overwrites the
        // one from an earlier, unfinished flow.
        encryptedPrefs.edit().putString(KEY_PKCE_CODE_VERIFIER, codeVerifier).apply()
    }

    /**
     * Gets the PKCE code verifier for the current OAuth flow.
     */
    fun getPkceCodeVerifier(): String? = encryptedPrefs.getString(KEY_PKCE_CODE_VERIFIER, null)

    /**
     * Clears the PKCE code verifier after OAuth flow completes.
     */
    fun clearPkceCodeVerifier() {
        encryptedPrefs.edit().remove(KEY_PKCE_CODE_VERIFIER).apply()
    }

    // ==================== Server Authentication ====================

    /**
     * Saves the server JWT token.
     */
    fun saveServerJwt(token: String) {
        encryptedPrefs.edit().putString(KEY_SERVER_JWT, token).apply()
    }

    /**
     * Gets the server JWT token.
     */
    fun getServerJwt(): String? = encryptedPrefs.getString(KEY_SERVER_JWT, null)

    /**
     * Saves the server user information and marks the server as connected.
     */
    fun saveServerUserInfo(userId: String, email: String, displayName: String) {
        encryptedPrefs.edit().apply {
            putString(KEY_SERVER_USER_ID, userId)
            putString(KEY_SERVER_EMAIL, email)
            putString(KEY_SERVER_DISPLAY_NAME, displayName)
            // The connected flag is set here, independently of whether a JWT has been saved with
            // saveServerJwt.
            putBoolean(KEY_SERVER_CONNECTED, true)
            apply()
        }
    }

    /**
     * Gets the server user ID.
     */
    fun getServerUserId(): String? = encryptedPrefs.getString(KEY_SERVER_USER_ID, null)

    /**
     * Gets the server user email.
     */
    fun getServerEmail(): String? = encryptedPrefs.getString(KEY_SERVER_EMAIL, null)

    /**
     * Gets the server user display name.
     */
    fun getServerDisplayName(): String? = encryptedPrefs.getString(KEY_SERVER_DISPLAY_NAME, null)

    /**
     * Checks if connected via server authentication.
     */
    fun isServerConnected(): Boolean {
        return encryptedPrefs.getBoolean(KEY_SERVER_CONNECTED, false)
    }

    /**
     * Saves the server URL used for authentication.
     */
    fun saveServerUrl(url: String) {
        encryptedPrefs.edit().putString(KEY_SERVER_URL, url).apply()
    }

    /**
     * Gets the server URL used for authentication.
     */
    fun getServerUrl(): String? = encryptedPrefs.getString(KEY_SERVER_URL, null)

    /**
     * Clears server authentication data.
     * Call this when the user disconnects from the server.
     */
    fun disconnectServer() {
        encryptedPrefs.edit().apply {
            remove(KEY_SERVER_JWT)
            remove(KEY_SERVER_USER_ID)
            remove(KEY_SERVER_EMAIL)
            remove(KEY_SERVER_DISPLAY_NAME)
            remove(KEY_SERVER_URL)
            // The flag is stored as false rather than removed. The read default is also false, so
            // isServerConnected returns the same either way.
            putBoolean(KEY_SERVER_CONNECTED, false)
            apply()
        }
    }
}
