/*
 * Asks the OpenRouter chat-completions API for a short plain-text description of a charging
 * location. generateDescription reads the API key and model from TokenManager, turns the
 * location's fields into a user message under a fixed system prompt, adds earlier refinement
 * turns, posts on the IO dispatcher and returns the first choice's trimmed text. Missing settings,
 * HTTP errors and exceptions such as malformed JSON come back as a failed Result instead of being
 * thrown.
 */
package com.a42r.pevplugshare.ai

import android.util.Log
import com.a42r.pevplugshare.data.model.LocationAccessType
import com.a42r.pevplugshare.data.remote.TokenManager
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * Writes a location description with the OpenRouter model chosen in settings, the same way
 * LocationDescriptionParser reads one.
 */
@Singleton
class LocationDescriptionGenerator @Inject constructor(
    private val tokenManager: TokenManager
) {
    companion object {
        private const val TAG = "LocationDescriptionGenerator"
        /**
         * Asks for bare text with no markdown or quotes, since the reply's content is passed back
         * unchanged apart from trimming.
         */
        private const val SYSTEM_PROMPT = """You write short descriptions of charging locations for personal electric vehicles (PEVs), shown as OsmAnd favourites. Use only the facts given. Write 2-4 plain sentences: where the sockets are, how many and of which type, who may use them, cost and opening hours. Return ONLY the description text, no markdown, no quotes."""
    }

    private val okHttpClient = OkHttpClient()

    /**
     * Generate a description from the location's fields. Each history pair is a user request and
     * the description it was asked against, oldest first.
     */
    suspend fun generateDescription(
        locationName: String,
        accessType: LocationAccessType,
        hasFee: Boolean,
        chargingPoints: Int,
        socketTypes: List<String>,
        openingHours: String?,
        capacity: String?,
        additionalInfo: String?,
        existingDescription: String?,
        conversationHistory: List<Pair<String, String>> = emptyList()
    ): Result<String> = withContext(Dispatchers.IO) {
        try {
            val apiKey = tokenManager.getOpenRouterApiKey()
            // Null and empty both end the call here, before any request is built.
            if (apiKey.isNullOrEmpty()) {
                return@withContext Result.failure(Exception("No OpenRouter API key configured"))
            }

            val model = tokenManager.getSelectedAiModel()
            if (model.isNullOrEmpty()) {
                return@withContext Result.failure(Exception("No AI model selected"))
            }

            // Optional facts appear only when present: an empty name or socket list drops its
            // line, and a null or blank string drops the others. For example, a free public spot
            // with 2 sockets, a blank name and nothing else gives only the header, Access, Fee:
            // free and Number of sockets: 2 lines.
            val facts = buildString {
                appendLine("Write a description for this charging location:")
                if (locationName.isNotBlank()) appendLine("Name: $locationName")
                appendLine("Access: ${accessType.displayName}")
                appendLine("Fee: ${if (hasFee) "paid" else "free"}")
                appendLine("Number of sockets: $chargingPoints")
                if (socketTypes.isNotEmpty()) appendLine("Socket types: ${socketTypes.joinToString(", ")}")
                if (!openingHours.isNullOrBlank()) appendLine("Opening hours: $openingHours")
                if (!capacity.isNullOrBlank()) appendLine("Capacity/costs: $capacity")
                if (!additionalInfo.isNullOrBlank()) appendLine("Additional info: $additionalInfo")
                if (!existingDescription.isNullOrBlank()) appendLine("Existing description: $existingDescription")
            }

            // History is given oldest first, so the message list ends on the newest user request.
            val requestJson = JSONObject().apply {
                put("model", model)
                put("messages", JSONArray().apply {
                    put(JSONObject().put("role", "system").put("content", SYSTEM_PROMPT))
                    put(JSONObject().put("role", "user").put("content", facts))
                    // Refinement: each earlier description is followed by the request made about it
                    conversationHistory.forEach { (request, description) ->
                        put(JSONObject().put("role", "assistant").put("content", description))
                        put(JSONObject().put("role", "user").put("content", request))
                    }
                })
                // Temperature 0.7 lets the wording vary between calls, and max_tokens 1000 caps
                // the reply length.
                put("temperature", 0.7)
                put("max_tokens", 1000)
            }

            val request = Request.Builder()
                .url("https://openrouter.ai/api/v1/chat/completions")
                .header("Authorization", "Bearer $apiKey")
                .header("Content-Type", "application/json")
                .post(requestJson.toString().toRequestBody("application/json".toMediaType()))
                .build()

            Log.d(TAG, "Sending description request to OpenRouter, model: $model")

            // execute blocks the calling thread, which is why the whole body runs under
            // Dispatchers.IO.
            val response = okHttpClient.newCall(request).execute()

            if (!response.isSuccessful) {
                // The error body is read only for the log; the returned failure carries just the
                // status code, so a 401 gives API request failed: 401.
                val errorBody = response.body?.string()
                Log.e(TAG, "API request failed: ${response.code} - $errorBody")
                return@withContext Result.failure(Exception("API request failed: ${response.code}"))
            }

            val responseBody = response.body?.string() ?: return@withContext Result.failure(Exception("Empty response"))

            // Only the first choice is used; an empty choices array or a missing key throws
            // JSONException, which the catch turns into a failure.
            val content = JSONObject(responseBody)
                .getJSONArray("choices")
                .getJSONObject(0)
                .getJSONObject("message")
                .getString("content")
                .trim()

            Result.success(content)
        } catch (e: Exception) {
            Log.e(TAG, "Error generating description with AI", e)
            Result.failure(e)
        }
    }
}
