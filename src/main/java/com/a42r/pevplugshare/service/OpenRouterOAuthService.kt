/*
 * Runs the app side of OpenRouter's PKCE sign-in. buildAuthorizationUrl puts the caller's S256
 * challenge and this app's callback on the authorization URL. exchangeCodeForApiKey later posts
 * the code that arrived on that callback, together with the matching verifier. The caller must
 * keep the verifier the challenge was made from until the exchange, because the key endpoint
 * checks the pair. Every failure of the exchange, whether an HTTP error or a thrown exception, is
 * logged and returned as a failed Result.
 */
package com.a42r.pevplugshare.service

import android.net.Uri
import android.util.Log
import com.a42r.pevplugshare.ui.settings.SettingsActivity
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * OpenRouter's OAuth PKCE flow: builds the authorization URL and exchanges the returned code for
 * an API key.
 */
@Singleton
class OpenRouterOAuthService @Inject constructor() {

    companion object {
        private const val TAG = "OpenRouterOAuthService"
        /** The deep link that OAuthActivity answers; the browser appends the code to it. */
        private const val CALLBACK_URL = "pevplugshare://oauth/callback?provider=openrouter"
    }

    /**
     * One client serves the singleton's whole lifetime, so its connection pool is shared across
     * exchanges.
     */
    private val okHttpClient = OkHttpClient()

    fun buildAuthorizationUrl(codeChallenge: String): String {
        return Uri.parse(SettingsActivity.OPENROUTER_AUTH_URL).buildUpon()
            .appendQueryParameter("callback_url", CALLBACK_URL)
            .appendQueryParameter("code_challenge", codeChallenge)
            .appendQueryParameter("code_challenge_method", "S256")
            .build()
            .toString()
    }

    /**
     * POSTs the code and its verifier to the key endpoint and returns the "key" of the answer.
     */
    suspend fun exchangeCodeForApiKey(code: String, codeVerifier: String): Result<String> = withContext(Dispatchers.IO) {
        try {
            val body = JSONObject().apply {
                put("code", code)
                put("code_verifier", codeVerifier)
                put("code_challenge_method", "S256")
            }.toString().toRequestBody("application/json".toMediaType())

            val request = Request.Builder()
                .url(SettingsActivity.OPENROUTER_TOKEN_URL)
                .header("HTTP-Referer", SettingsActivity.REFERRER_URL)
                .post(body)
                .build()

            // This call blocks, which is why the whole exchange runs on Dispatchers.IO. The body
            // is read once here and used both for the error log and for parsing.
            val response = okHttpClient.newCall(request).execute()
            val responseBody = response.body?.string()
            if (!response.isSuccessful) {
                Log.e(TAG, "Key exchange failed: ${response.code} - $responseBody")
                return@withContext Result.failure(Exception("Key exchange failed: HTTP ${response.code}"))
            }

            // A null body is parsed as an empty object, and optString returns an empty string for
            // a missing "key". Both cases therefore end in the "No API key" failure below.
            val key = JSONObject(responseBody ?: "{}").optString("key")
            if (key.isEmpty()) {
                Result.failure(Exception("No API key in response"))
            } else {
                Result.success(key)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error exchanging authorization code", e)
            Result.failure(e)
        }
    }
}
