/*
 * Turns a free-text charging-location description into a ParsedLocationData by asking a
 * chat-completion model on OpenRouter to reply in a fixed JSON shape. parseDescription reads the
 * API key and model from TokenManager, builds the payload with buildRequestBody and runs the
 * blocking HTTP call on the IO dispatcher. It then hands the body to parseAiResponse, which pulls
 * out choices[0].message.content, trims it to one JSON object with extractJson and maps the
 * fields. Exceptions anywhere on that path come back as Result.failure instead of propagating.
 * Separately, a SHA-1 hex digest of the description lets callers tell whether the text changed
 * since it was last parsed.
 */
package com.a42r.pevplugshare.ai

import android.util.Log
import com.a42r.pevplugshare.data.remote.TokenManager
import java.security.MessageDigest
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * One shared instance owns the single OkHttpClient below, so every parse reuses the same
 * connection pool and dispatcher.
 */
@Singleton
class LocationDescriptionParser @Inject constructor(
    private val tokenManager: TokenManager
) {
    companion object {
        private const val TAG = "LocationDescriptionParser"
        /**
         * The key names and value kinds listed here are exactly what parseAiResponse reads;
         * renaming a key here without changing the parser makes that field silently fall back to
         * its null or true default.
         */
        private const val SYSTEM_PROMPT = """Extract charging location data from descriptions. Return ONLY valid JSON with no markdown, no backticks, no extra text. Response MUST start with { and end with }.

JSON: {"openingHours": "string or null", "chargingPoints": "number or null", "capacity": "string or null", "isFree": "boolean", "isPublic": "boolean or null", "additionalInfo": "string or null"}

SOCKET COUNTING: "2x10A"=2 sockets, "3 GPO"=3, "dual"=2, "6-12 total"=6, "multiple"=null. Don't confuse capacity (10A) with count.

OPENING HOURS: Extract if stated. "not suitable for night"→"9AM-5PM (Weekdays)". No mention + no restrictions→null.

ACCESS: "food court", "public"→true. "customers only", "members only"→false. Unclear→null.

COST: No mention="free" (isFree:true). "$", "paid", "fee"→isFree:false.

ADDITIONAL INFO: Extract any other relevant information not covered by above fields. Examples: location details (e.g., "near parking area", "behind building"), conditions (e.g., "may be turned off", "sometimes unavailable"), access instructions (e.g., "ask staff", "key required"), or other useful details for users. Keep to 1-2 sentences max.

EXAMPLES:
"2x10A GPO behind building, may be turned off, ask staff" → {"openingHours": null, "chargingPoints": 2, "capacity": "10A", "isFree": true, "isPublic": false, "additionalInfo": "May be turned off during day, ask staff for access"}
"3 GPO in food court near parking, 24/7" → {"openingHours": "24/7", "chargingPoints": 3, "capacity": null, "isFree": true, "isPublic": true, "additionalInfo": "Located in food court near parking area"}
"Single 15A outlet, customers only, $5/hr" → {"openingHours": null, "chargingPoints": 1, "capacity": "15A", "isFree": false, "isPublic": false, "additionalInfo": null}"""

        /**
         * The description is substituted for %s by String.format, so a null description is sent as
         * the text null, and quotes inside the description are inserted unescaped between the
         * surrounding quotes.
         */
        private const val USER_PROMPT_TEMPLATE = """Extract charging location information from this description:

"%s"

Return only the JSON response, no additional text."""
    }

    /**
     * Built with default timeouts; a slow model reply is bounded only by those defaults.
     */
    private val okHttpClient = OkHttpClient()

    /**
     * Parse a location description using AI to extract structured data
     */
    suspend fun parseDescription(description: String?): Result<ParsedLocationData> = withContext(Dispatchers.IO) {
        try {
            // Get AI settings
            val apiKey = tokenManager.getOpenRouterApiKey()
            // Both settings are checked before any request is built, so a missing key or model
            // fails fast without network traffic.
            if (apiKey.isNullOrEmpty()) {
                return@withContext Result.failure(Exception("No OpenRouter API key configured"))
            }

            val model = tokenManager.getSelectedAiModel()
            if (model.isNullOrEmpty()) {
                return@withContext Result.failure(Exception("No AI model selected"))
            }

            // Build request
            val requestBody = buildRequestBody(model, description)
            
            val request = Request.Builder()
                .url("https://openrouter.ai/api/v1/chat/completions")
                .header("Authorization", "Bearer $apiKey")
                .header("Content-Type", "application/json")
                .post(requestBody)
                .build()

            Log.d(TAG, "Sending request to OpenRouter AI for description parsing")
            Log.d(TAG, "Description to parse: $description")
            Log.d(TAG, "Using model: $model")
            
            // execute blocks the calling thread until the whole response arrives, which is why the
            // function body runs inside withContext(Dispatchers.IO).
            val response = okHttpClient.newCall(request).execute()
            
            // For any non-2xx status the error body is only logged; the returned failure carries
            // just the numeric code.
            if (!response.isSuccessful) {
                val errorBody = response.body?.string()
                Log.e(TAG, "API request failed: ${response.code} - $errorBody")
                return@withContext Result.failure(Exception("API request failed: ${response.code}"))
            }

            val responseBody = response.body?.string() ?: return@withContext Result.failure(Exception("Empty response"))
            
            // Log raw API response for debugging
            Log.d(TAG, "========== RAW API RESPONSE ==========")
            Log.d(TAG, "Response length: ${responseBody.length} characters")
            Log.d(TAG, "Full raw response:\n$responseBody")
            Log.d(TAG, "======================================")
            
            // parseAiResponse throws on malformed content; the catch below turns that into a
            // failed Result, so callers never see an exception from this function.
            Result.success(parseAiResponse(responseBody))
        } catch (e: Exception) {
            Log.e(TAG, "Error parsing description with AI", e)
            // The catch covers every Exception raised in the try block, including network
            // IOExceptions from execute and the wrapped parse errors.
            Result.failure(e)
        }
    }

    /**
     * Build the request body for OpenRouter API
     */
    private fun buildRequestBody(model: String, description: String?): RequestBody {
        val requestJson = JSONObject().apply {
            put("model", model)
            put("messages", JSONArray().apply {
                // System message
                put(JSONObject().apply {
                    put("role", "system")
                    put("content", SYSTEM_PROMPT)
                })
                
                // User message
                put(JSONObject().apply {
                    put("role", "user")
                    put("content", USER_PROMPT_TEMPLATE.format(description))
                })
            })
            // A temperature this low keeps the model's output close to deterministic for the same
            // description. A reply cut off at max_tokens can end mid-string, which is the case
            // extractJson warns about.
            put("temperature", 0.1)
            put("max_tokens", 2000)
        }

        return requestJson.toString().toRequestBody(
            "application/json".toMediaType()
        )
    }

    /**
     * Parse the AI response and extract structured data
     */
    private fun parseAiResponse(responseBody: String): ParsedLocationData {
        try {
            Log.d(TAG, "")
            Log.d(TAG, "╔═══════════════════════════════════════════════════════════════════════════╗")
            Log.d(TAG, "║                      COMPLETE API RESPONSE STRUCTURE                          ║")
            Log.d(TAG, "╚═══════════════════════════════════════════════════════════════════════════╝")
            Log.d(TAG, "Raw response body:")
            Log.d(TAG, responseBody)
            Log.d(TAG, "")
            Log.d(TAG, "Parsing structure...")
            
            // Throws JSONException if the body is not a JSON object, if choices is missing, or if
            // choices is empty when index 0 is read below.
            val jsonResponse = JSONObject(responseBody)
            Log.d(TAG, "")
            Log.d(TAG, "Top-level keys in response: ${jsonResponse.keys().asSequence().toList()}")
            
            val choices = jsonResponse.getJSONArray("choices")
            Log.d(TAG, "Number of choices: ${choices.length()}")
            
            val firstChoice = choices.getJSONObject(0)
            Log.d(TAG, "First choice keys: ${firstChoice.keys().asSequence().toList()}")
            Log.d(TAG, "First choice content (pretty-printed):")
            Log.d(TAG, firstChoice.toString(2))
            
            val message = firstChoice.getJSONObject("message")
            Log.d(TAG, "")
            Log.d(TAG, "Message object keys: ${message.keys().asSequence().toList()}")
            Log.d(TAG, "Message content (pretty-printed):")
            Log.d(TAG, message.toString(2))
            
            // getString fails if content is absent; that JSONException lands in the first catch
            // and becomes "Invalid response format".
            val content = message.getString("content")
            Log.d(TAG, "")
            Log.d(TAG, "╔═══════════════════════════════════════════════════════════════════════════╗")
            Log.d(TAG, "║                    RAW AI MODEL RESPONSE CONTENT (from message.content)        ║")
            Log.d(TAG, "╚═══════════════════════════════════════════════════════════════════════════╝")
            Log.d(TAG, "Content length: ${content.length} characters")
            Log.d(TAG, "---")
            Log.d(TAG, content)
            Log.d(TAG, "---")
            Log.d(TAG, "╚═══════════════════════════════════════════════════════════════════════════╝")
            Log.d(TAG, "")
            
            // Extract JSON from response (handle cases where AI adds extra text)
            val jsonContent = extractJson(content)
            
            Log.d(TAG, "")
            Log.d(TAG, "╔═══════════════════════════════════════════════════════════════════════════╗")
            Log.d(TAG, "║                 EXTRACTED JSON AFTER MARKDOWN REMOVAL                         ║")
            Log.d(TAG, "╚═══════════════════════════════════════════════════════════════════════════╝")
            Log.d(TAG, "Extracted length: ${jsonContent.length} characters")
            Log.d(TAG, "---")
            Log.d(TAG, jsonContent)
            Log.d(TAG, "---")
            Log.d(TAG, "Formatted JSON:")
            // This formatting attempt exists only for the log; its failure is swallowed here, and
            // the real parse on the next statement then throws for the same input.
            try {
                val formattedJson = JSONObject(jsonContent).toString(2)
                Log.d(TAG, formattedJson)
            } catch (e: Exception) {
                Log.d(TAG, "Could not format as JSON: ${e.message}")
            }
            Log.d(TAG, "╚═══════════════════════════════════════════════════════════════════════════╝")
            Log.d(TAG, "")
            
            // Parse the JSON
            val parsedJson = JSONObject(jsonContent)
            Log.d(TAG, "✓ Successfully parsed JSON")
            Log.d(TAG, "Parsed JSON keys: ${parsedJson.keys().asSequence().toList()}")
            Log.d(TAG, "Parsed data:")
            Log.d(TAG, "  - openingHours: ${parsedJson.optString("openingHours")}")
            Log.d(TAG, "  - chargingPoints: ${parsedJson.optString("chargingPoints")}")
            Log.d(TAG, "  - capacity: ${parsedJson.optString("capacity")}")
            Log.d(TAG, "  - isFree: ${parsedJson.optBoolean("isFree")}")
            Log.d(TAG, "  - isPublic: ${parsedJson.optString("isPublic")}")
            Log.d(TAG, "  - additionalInfo: ${parsedJson.optString("additionalInfo")}")
            
            // In Android's org.json, optString returns an empty string for a missing key and the
            // text "null" for a JSON null, so both are filtered to Kotlin null. isFree defaults to
            // true when the key is absent or null, and hasFee is always its exact inverse.
            return ParsedLocationData(
                openingHours = parsedJson.optString("openingHours").takeIf { it.isNotEmpty() && it != "null" },
                chargingPoints = if (parsedJson.has("chargingPoints") && !parsedJson.isNull("chargingPoints")) {
                    // getInt also accepts numeric strings, so "3" gives 3 and 2.7 gives 2. A value
                    // such as "multiple" throws JSONException and fails the whole parse rather
                    // than just this field.
                    parsedJson.getInt("chargingPoints")
                } else null,
                capacity = parsedJson.optString("capacity").takeIf { it.isNotEmpty() && it != "null" },
                isFree = parsedJson.optBoolean("isFree", true),
                hasFee = !parsedJson.optBoolean("isFree", true),
                isPublic = if (parsedJson.has("isPublic") && !parsedJson.isNull("isPublic")) {
                    // getBoolean accepts true, false or their string forms; any other value throws
                    // and fails the whole parse.
                    parsedJson.getBoolean("isPublic")
                } else null,
                additionalInfo = parsedJson.optString("additionalInfo").takeIf { it.isNotEmpty() && it != "null" }
            )
        } catch (e: JSONException) {
            // Only the message of the original exception is carried into the new one; the stack
            // trace survives only in this log line.
            Log.e(TAG, "JSON parsing error: ${e.message}")
            Log.e(TAG, "Error occurred at: ${e.stackTrace.firstOrNull()}")
            throw Exception("Invalid response format from AI: ${e.message}")
        } catch (e: Exception) {
            Log.e(TAG, "Error parsing AI response", e)
            throw Exception("Failed to parse AI response: ${e.message}")
        }
    }

    /**
     * Extract JSON from AI response that might contain extra text
     */
    private fun extractJson(content: String): String {
        // Four shapes are handled in order: a fenced block tagged json, any other fenced block,
        // text starting with a brace, and anything else.
        var trimmed = content.trim()
        
        Log.d(TAG, "Markdown extraction: checking pattern...")
        
        // Check for markdown code blocks
        when {
            trimmed.startsWith("```json") -> {
                Log.d(TAG, "  ✓ Detected: ```json markdown block")
                // For "```json\n{...}\n```" this keeps the "{...}" between the fences; with no
                // closing fence substringBefore returns the whole remainder, so the opening tag is
                // still dropped.
                trimmed = trimmed.substringAfter("```json").substringBefore("```").trim()
            }
            trimmed.startsWith("```") -> {
                Log.d(TAG, "  ✓ Detected: ``` markdown block")
                trimmed = trimmed.substringAfter("```").substringBefore("```").trim()
            }
            trimmed.startsWith("{") -> {
                Log.d(TAG, "  ✓ Detected: Direct JSON (no markdown)")
                // Already just JSON, but might have trailing text
                // Find the closing brace of the first complete JSON object
                var braceCount = 0
                // Stays -1 when the braces never balance, in which case the text is returned
                // unchanged after the leading trim.
                var endIndex = -1
                // Trace for {"a":{"b":1}} ok: the count goes 1, 2, 1, 0, and on reaching 0 the
                // loop stops, so the trailing " ok" is cut off.
                for (i in trimmed.indices) {
                    when (trimmed[i]) {
                        '{' -> braceCount++
                        '}' -> {
                            braceCount--
                            if (braceCount == 0) {
                                endIndex = i + 1
                                break
                            }
                        }
                    }
                }
                if (endIndex > 0) {
                    trimmed = trimmed.substring(0, endIndex)
                }
            }
            else -> {
                Log.d(TAG, "  ⚠ Unknown format: assuming as-is")
                // Might include other text around the JSON; keep from the first { to the last }
                val startIndex = trimmed.indexOf('{')
                // For "Here it is: {...} thanks" this keeps the span from the first { to the last
                // }; with no braces at all the text passes through and the JSONObject constructor
                // in parseAiResponse rejects it.
                val lastIndex = trimmed.lastIndexOf('}')
                if (startIndex >= 0 && lastIndex > startIndex) {
                    trimmed = trimmed.substring(startIndex, lastIndex + 1)
                }
            }
        }
        
        Log.d(TAG, "  Extracted ${trimmed.length} characters")
        
        // Warn if the JSON looks truncated
        if (trimmed.endsWith("\"") && !trimmed.endsWith("}")) {
            // This only logs; the incomplete text is still returned and fails later in the
            // JSONObject constructor.
            Log.w(TAG, "  ⚠ WARNING: JSON appears to be incomplete (ends with unterminated string)")
            Log.w(TAG, "  Last 50 chars: ${trimmed.takeLast(50)}")
        }
        
        return trimmed
    }

    /**
     * Calculate SHA-1 hash of a description for change detection
     */
    fun calculateDescriptionHash(description: String?): String {
        // Null and empty descriptions both map to an empty string instead of a digest.
        if (description.isNullOrEmpty()) return ""
        
        // The same text always yields the same digest, which is all change detection needs.
        val digest = MessageDigest.getInstance("SHA-1")
        // toByteArray encodes with UTF-8, so the digest depends on the exact characters, including
        // whitespace and case.
        val hashBytes = digest.digest(description.toByteArray())
        // Each of the 20 digest bytes becomes two lowercase hex digits, giving a 40-character
        // string; %02x formats a negative byte as its unsigned value, so -1 becomes ff.
        return hashBytes.joinToString("") { "%02x".format(it) }
    }

    /**
     * Check if description has changed based on hash
     */
    fun hasDescriptionChanged(
        oldHash: String?,
        newDescription: String?
    ): Boolean {
        // A null oldHash never equals the computed string, so a null old hash with a null
        // description still reports a change, while an empty old hash with a null or empty
        // description reports none.
        val newHash = calculateDescriptionHash(newDescription)
        return oldHash != newHash
    }
}
