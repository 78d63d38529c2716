/*
 * Sends one or more charging-location photos to the OpenRouter chat completions endpoint with a
 * fixed extraction prompt, and turns the model's JSON reply into a PhotoAnalysisResult.
 * analyzePhotos runs on the IO dispatcher. It builds the prompt, adding focus-area text when any
 * focus areas are passed, then orients, downscales and JPEG-encodes each image into a base64 data
 * URL. It posts everything as a single user message and hands the first choice's text to
 * parseAnalysisResponse. Errors anywhere on that path come back as Result.failure. The two status
 * methods read the stored key and model from TokenManager, while analyzePhotos takes its key as a
 * parameter.
 */
package com.a42r.pevplugshare.ai

import android.content.Context
import android.util.Base64
import android.util.Log
import com.a42r.pevplugshare.data.remote.TokenManager
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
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
 * Service for analyzing charging location photos using AI vision models
 * via OpenRouter API
 */
@Singleton
class PhotoAnalyzer @Inject constructor(
    @ApplicationContext private val context: Context,
    private val tokenManager: TokenManager
) {
    /**
     * The JSON keys the prompt asks for (socketCount, socketTypes, socketLocationDescription,
     * locationDetails, powerRating, warnings) are exactly the keys parseAnalysisResponse reads, so
     * renaming or reshaping one side needs the same change on the other.
     */
    companion object {
        private const val TAG = "PhotoAnalyzer"
        private const val API_URL = "https://openrouter.ai/api/v1/chat/completions"

        // Prompt for extracting charging location information from photos
        private const val ANALYSIS_PROMPT = """You are an expert at analyzing images of electrical charging locations for electric vehicles and personal electric vehicles (PEVs).

Analyze the provided images and extract the following information:

1. **Socket Count** - Count the TOTAL number of visible power outlets/sockets/GPOs
   - Count each individual socket carefully
   - If you see a dual outlet (duplex), count it as 2 sockets
   - If uncertain, provide your best estimate

2. **Socket Types** - Identify the types of power outlets visible:
   - AU/NZ GPO (AS/NZS 3112) - Standard Australian 3-pin angled outlets
   - Type 2 / Mennekes - EV charging connector (round with multiple pins)
   - CCS2 / Combo - Combined charging system
   - CHAdeMO - Japanese fast charging standard
   - Type 1 / J1772 - North American EV connector
   - Wall Socket / Standard outlet
   - Caravan outlet
   - Industrial outlet
   - Other (describe)

3. **Socket Location Description** - Describe WHERE the sockets are located (for finding the sockets):
   - "On the wall next to the door"
   - "On a post near the entrance"
   - "Under the shelter on the left side"
   - "Behind the building next to the air conditioning unit"
   - "On the pillar in the car park"
   - Focus on landmarks, orientation, and identifying features that help locate the sockets

4. **Location Details** - Additional descriptive details about the location (not directly related to finding sockets):
   - Direction the socket faces (e.g., "Socket faces north towards the street")
   - Environmental details (e.g., "Located in shaded area under trees")
   - Access details (e.g., "Easy access from parking area")
   - Visual landmarks (e.g., "Near the blue recycling bin")
   - Other contextual information about the site

5. **Power Rating** - If visible on labels, signs, or the outlets themselves:
   - Look for amperage: "10A", "15A", "20A", "32A"
   - Look for voltage: "240V", "415V"
   - Look for wattage/kilowatts: "2.4kW", "7kW", "22kW"
   - Only report if clearly visible in the image

6. **Warnings/Notes** - Important observations:
   - "Outlets appear weathered or damaged"
   - "Located in exposed area, may be wet in rain"
   - "Tree lights are plugged in"
   - "Sign says 'Customers Only'"
   - "Appears to be turned off or covered"
   - "Multiple circuits available"

IMPORTANT COUNTING RULES:
- Count CAREFULLY - this is critical information
- A "dual GPO" or "duplex outlet" = 2 sockets
- A "quad GPO" or "4-gang outlet" = 4 sockets
- If you see multiple outlet panels, count ALL sockets across ALL panels
- If uncertain due to image quality, provide a range (e.g., "4-6 sockets")

IMAGE ANALYSIS TIPS:
- Look at ALL images provided
- Zoom in mentally on outlet panels
- Count individual socket openings
- Check for outlets in different areas of the same location
- Some outlets might be partially visible or at angles

**IMPORTANT: Return ONLY valid JSON, no markdown code blocks, no extra text. Start with { and end with }**

Return your analysis in this JSON format:
{
  "socketCount": number or null,
  "socketTypes": ["type1", "type2", ...],
  "socketLocationDescription": "description of where sockets are located for finding them",
  "locationDetails": "additional descriptive details about the location",
  "powerRating": "rating if visible" or null,
  "warnings": ["warning1", "warning2", ...]
}

Examples:

Image showing 2 dual GPO outlets on a wall:
{
  "socketCount": 4,
  "socketTypes": ["AU/NZ GPO (AS/NZS 3112)"],
  "socketLocationDescription": "Two dual outlets mounted on the brick wall next to the entrance door",
  "locationDetails": "Outlets face the parking area and are easily accessible from ground level",
  "powerRating": "10A",
  "warnings": ["Outlets appear exposed to weather"]
}

Image showing Type 2 EV charger:
{
  "socketCount": 1,
  "socketTypes": ["Type 2 / Mennekes"],
  "socketLocationDescription": "Wall-mounted EV charger on the left side of the building next to parking bay 5",
  "locationDetails": "Charger faces south towards the street with good lighting from nearby lamp post",
  "powerRating": "7kW",
  "warnings": []
}

Image showing multiple outlets in a food court:
{
  "socketCount": 8,
  "socketTypes": ["AU/NZ GPO (AS/NZS 3112)"],
  "socketLocationDescription": "Multiple dual GPO outlets on pillars throughout the food court seating area. Main cluster of 3 dual outlets (6 sockets) on the central pillar, additional outlets on side pillars",
  "locationDetails": "Located in covered outdoor seating area with nearby amenities and good visibility from main walkway",
  "powerRating": null,
  "warnings": ["Multiple circuits available", "Some outlets may be in use by food court equipment"]
}"""
    }

    /**
     * One client is shared by every call on this singleton; none of its settings are changed, so
     * OkHttp's default timeouts apply to the analysis request.
     */
    private val okHttpClient = OkHttpClient()

    /**
     * Build the analysis prompt, adding focus area instructions if needed
     */
    private fun buildAnalysisPrompt(hasFocusAreas: Boolean): String {
        // Only whether any focus area exists matters here: the rectangle coordinates are never
        // added to the request, so the model only sees what is in the image pixels. The raw string
        // is not trimmed, so its leading newline and indentation are appended as written.
        return ANALYSIS_PROMPT + if (hasFocusAreas) {
            """

IMPORTANT - FOCUS AREAS PROVIDED:
The user has highlighted specific areas in the images with golden rectangles to help guide your analysis.
Please pay special attention to the areas marked with golden rectangles as these contain the sockets/outlets
the user wants analyzed. If a focus area is provided, prioritize analyzing that region while still considering
the full context of the image.
            """
        } else {
            ""
        }
    }

    /**
     * Analyze charging location photos using AI with optional focus areas
     *
     * @param imageFiles List of image files to analyze
     * @param apiKey OpenRouter API key
     * @param focusAreas Optional focus areas; when not empty the prompt asks the model to prioritize them
     * @return Result containing PhotoAnalysisResult or error
     */
    suspend fun analyzePhotos(
        imageFiles: List<File>,
        apiKey: String,
        focusAreas: Map<String, android.graphics.RectF> = emptyMap()
    ): Result<PhotoAnalysisResult> = withContext(Dispatchers.IO) {
        // Everything below, including the rethrown per-image and parse errors, is caught by the
        // outer catch and returned as Result.failure, so callers get failures through the Result
        // rather than as a thrown exception.
        try {
            // An empty list fails before the model setting is read or any request is built.
            if (imageFiles.isEmpty()) {
                return@withContext Result.failure(Exception("No images to analyze"))
            }

            // Get selected vision model from settings (or use default vision model)
            val model = tokenManager.getSelectedAiModel() ?: "google/gemini-flash-1.5"

            // Dynamic prompt with focus area instructions if needed
            val dynamicPrompt = buildAnalysisPrompt(focusAreas.isNotEmpty())

            // Build messages array with images
            val contentArray = JSONArray()

            // Add the analysis prompt as text
            val textContent = JSONObject().apply {
                put("type", "text")
                put("text", dynamicPrompt)
            }
            contentArray.put(textContent)

            // Add each image as a data URL
            for (imageFile in imageFiles) {
                // A failure on any single image, including a decode or orientation failure, aborts
                // the whole analysis; bad images are not skipped.
                try {
                    // Rotate image based on EXIF orientation
                    val orientedBitmap = com.a42r.pevplugshare.util.PhotoUtils.rotateImageIfNeeded(imageFile.absolutePath)
                        ?: throw Exception("Failed to decode or orient image: ${imageFile.name}")

                    // Always keep longest edge ≤ 768 px; smaller images pass through without upscaling
                    val scaledBitmap = if (orientedBitmap.width > 768 || orientedBitmap.height > 768) {
                        // The longer edge sets the scale. For example, 4032x3024 gives scale
                        // 768/4032 ≈ 0.1905, so about 768x576. toInt truncates, so an edge can
                        // land a pixel under the target, and the aspect ratio is kept.
                        val scale = 768f / maxOf(orientedBitmap.width, orientedBitmap.height)
                        android.graphics.Bitmap.createScaledBitmap(
                            orientedBitmap,
                            (orientedBitmap.width * scale).toInt(),
                            (orientedBitmap.height * scale).toInt(),
                            true
                        )
                    } else {
                        orientedBitmap
                    }

                    val outputStream = java.io.ByteArrayOutputStream()
                    // Every image is re-encoded as JPEG at quality 75 whatever its source format,
                    // which keeps the base64 payload small and matches the image/jpeg media type
                    // in the data URL below.
                    scaledBitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 75, outputStream)
                    val imageBytes = outputStream.toByteArray()
                    // NO_WRAP keeps the base64 text on one line, because line breaks inside the
                    // data URL would break it.
                    val base64Image = Base64.encodeToString(imageBytes, Base64.NO_WRAP)

                    // Follows the multi-part content shape: the text part goes first, then one
                    // image_url part per file, all inside the same user message.
                    val imageContent = JSONObject().apply {
                        put("type", "image_url")
                        put("image_url", JSONObject().apply {
                            put("url", "data:image/jpeg;base64,$base64Image")
                        })
                    }
                    contentArray.put(imageContent)

                    // When no scaling happened, both variables refer to the same bitmap, so the
                    // check avoids recycling it twice. Recycling comes only after the JPEG bytes
                    // have been copied out.
                    if (scaledBitmap != orientedBitmap) scaledBitmap.recycle()
                    orientedBitmap.recycle()
                } catch (e: Exception) {
                    Log.e(TAG, "Failed to process image: ${imageFile.name}", e)
                    // The new exception carries only the file name and the original message, not
                    // the original cause; the outer catch then returns it as the failure.
                    throw Exception("Failed to process image ${imageFile.name}: ${e.message}")
                }
            }

            // Build the complete message
            val userMessage = JSONObject().apply {
                put("role", "user")
                put("content", contentArray)
            }

            val messages = JSONArray().apply {
                put(userMessage)
            }

            // Build API request
            val requestBody = JSONObject().apply {
                // The model falls back to a fixed id only when the setting is null.
                put("model", model)
                put("messages", messages)
            }

            Log.d(TAG, "Analyzing ${imageFiles.size} images with model: $model")
            Log.d(TAG, "Request body: ${requestBody.toString(2)}")

            val requestBodyString = requestBody.toString()
            val request = Request.Builder()
                .url(API_URL)
                .header("Authorization", "Bearer $apiKey")
                .header("Content-Type", "application/json")
                .header("HTTP-Referer", "https://app.example")
                .header("X-Title", "PEV PlugShare")
                .post(requestBodyString.toRequestBody("application/json".toMediaType()))
                .build()

            // execute blocks the calling thread until the full response arrives, which is why the
            // whole method is wrapped in Dispatchers.IO.
            val response = okHttpClient.newCall(request).execute()
            // The body is read before the status check so the same text serves both the error path
            // and the success parse. A missing body fails the call before the status code is even
            // looked at.
            val responseBody = response.body?.string() ?: throw Exception("Empty response")

            Log.d(TAG, "API Response Code: ${response.code}")
            Log.d(TAG, "API Response Headers: ${response.headers}")
            Log.d(TAG, "API Response Body: $responseBody")

            if (!response.isSuccessful) {
                Log.e(TAG, "API error: ${response.code} - $responseBody")

                // Parse error message from OpenRouter
                val errorMessage = try {
                    // For an error body shaped like {"error":{"message":...}}, the inner message
                    // is used. If there is no error object, msg is null and the raw body is used.
                    // A body that is not JSON throws here, and the catch also falls back to the
                    // raw body.
                    val errorJson = JSONObject(responseBody)
                    val errorObj = errorJson.optJSONObject("error")
                    val msg = errorObj?.optString("message")

                    msg ?: responseBody
                } catch (e: Exception) {
                    responseBody
                }

                // The status code is kept in the message so callers can tell HTTP failures from
                // parse failures.
                throw Exception("API error ${response.code}: $errorMessage")
            }

            // Parse response
            val jsonResponse = JSONObject(responseBody)
            // optJSONArray returns null instead of throwing when choices is absent, so that case
            // and an empty array both get the specific message below.
            val choices = jsonResponse.optJSONArray("choices")

            if (choices == null || choices.length() == 0) {
                Log.e(TAG, "No choices in response: $responseBody")
                throw Exception("No response from AI model")
            }

            // Only the first choice is used. A choice without a message object or content string
            // throws here and ends as a failure through the outer catch.
            val firstChoice = choices.getJSONObject(0)
            val message = firstChoice.getJSONObject("message")
            val content = message.getString("content")

            Log.d(TAG, "AI Response: $content")

            // Parse the JSON response from AI
            Result.success(parseAnalysisResponse(content))
        } catch (e: Exception) {
            Log.e(TAG, "Photo analysis failed", e)
            Result.failure(e)
        }
    }

    /**
     * Parse the AI response into structured data
     */
    private fun parseAnalysisResponse(jsonText: String): PhotoAnalysisResult {
        // Any failure inside, from JSONObject or from a field of the wrong type, is rewrapped by
        // the catch at the end with a prefixed message, which analyzePhotos then returns as a
        // failure.
        try {
            Log.d(TAG, "Raw response text: $jsonText")

            // Trim surrounding whitespace
            var jsonContent = jsonText.trim()

            // Remove markdown code blocks if present
            if (jsonContent.startsWith("```")) {
                Log.d(TAG, "Detected markdown code block, stripping...")
                // For example, a reply starting with ```json, then the object, then a closing ```
                // fence loses the language-tagged opening fence, the second removePrefix finds
                // nothing, the closing fence is dropped, and trim leaves just the object. A bare
                // ``` opening is removed by the second removePrefix instead.
                jsonContent = jsonContent
                    .removePrefix("```json")
                    .removePrefix("```")
                    .removeSuffix("```")
                    .trim()
                Log.d(TAG, "After stripping markdown: $jsonContent")
            }

            // Might include other text around the JSON; keep from the first { to the last }. A
            // reply with no JSON object still throws, and the catch below converts it.
            val startIndex = jsonContent.indexOf('{')
            val lastIndex = jsonContent.lastIndexOf('}')
            // For example, "Result: {"socketCount": 2} hope this helps" is cut to {"socketCount":
            // 2}. Any braces inside the object are kept, because the cut runs from the first { to
            // the last }.
            if (startIndex >= 0 && lastIndex > startIndex) {
                jsonContent = jsonContent.substring(startIndex, lastIndex + 1)
            }
            val json = JSONObject(jsonContent)
            Log.d(TAG, "Successfully parsed JSON")

            // Parse socket count
            val socketCount = if (json.has("socketCount") && !json.isNull("socketCount")) {
                // getInt also accepts a numeric string and truncates decimals. A non-numeric value
                // such as a range gives null, and the other fields are still parsed.
                runCatching { json.getInt("socketCount") }.getOrNull()
            } else {
                null
            }

            // Parse socket types
            val socketTypesArray = if (json.has("socketTypes")) {
                // has() is true even for an explicit JSON null, and getJSONArray throws on null or
                // on any non-array value, so such a reply fails the whole parse instead of giving
                // an empty list.
                json.getJSONArray("socketTypes")
            } else {
                JSONArray()
            }
            val socketTypes = mutableListOf<String>()
            for (i in 0 until socketTypesArray.length()) {
                socketTypes.add(socketTypesArray.getString(i))
            }

            // Parse socket location description
            val socketLocationDescription = if (json.has("socketLocationDescription") && !json.isNull("socketLocationDescription")) {
                json.getString("socketLocationDescription")
            } else {
                null
            }

            // Parse location details
            val locationDetails = if (json.has("locationDetails") && !json.isNull("locationDetails")) {
                json.getString("locationDetails")
            } else {
                null
            }

            // Parse power rating
            val powerRating = if (json.has("powerRating") && !json.isNull("powerRating")) {
                // Android's getString coerces non-string values to text, so a numeric rating such
                // as 10 comes back as "10" rather than failing.
                json.getString("powerRating")
            } else {
                null
            }

            // Parse warnings
            val warningsArray = if (json.has("warnings")) {
                // Same rule as socketTypes: a missing key gives an empty list, but a null or
                // non-array value fails the parse.
                json.getJSONArray("warnings")
            } else {
                JSONArray()
            }
            val warnings = mutableListOf<String>()
            for (i in 0 until warningsArray.length()) {
                warnings.add(warningsArray.getString(i))
            }

            return PhotoAnalysisResult(
                socketCount,
                socketTypes,
                socketLocationDescription,
                locationDetails,
                powerRating,
                warnings
            )
        } catch (e: Exception) {
            Log.e(TAG, "Failed to parse analysis response", e)
            // Only the original message survives in the rethrown exception, so stack traces point
            // here rather than at the JSON call that failed.
            throw Exception("Failed to parse AI response: ${e.message}")
        }
    }

    /**
     * Check if AI analysis is available (API key + model configured)
     */
    fun isAiAnalysisAvailable(): Boolean {
        // This requires both a stored key and a stored model. analyzePhotos does not call this
        // check: it falls back to a default model and uses the key passed to it. An empty stored
        // string counts the same as none.
        val hasApiKey = !tokenManager.getOpenRouterApiKey().isNullOrEmpty()
        val hasModel = !tokenManager.getSelectedAiModel().isNullOrEmpty()
        return hasApiKey && hasModel
    }

    /**
     * Get configuration status message
     */
    fun getAiConfigurationStatus(): String {
        return when {
            // The both-missing case must come first; otherwise the single-field branches below
            // would match it and report only one of the two missing settings.
            tokenManager.getOpenRouterApiKey().isNullOrEmpty() &&
                tokenManager.getSelectedAiModel().isNullOrEmpty() -> "AI API key and model not configured"
            tokenManager.getOpenRouterApiKey().isNullOrEmpty() -> "AI API key not configured"
            tokenManager.getSelectedAiModel().isNullOrEmpty() -> "AI model not selected"
            else -> "AI analysis ready"
        }
    }
}
