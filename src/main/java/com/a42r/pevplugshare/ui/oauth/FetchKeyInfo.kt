package com.a42r.pevplugshare.ui.oauth

import android.util.Log
import okhttp3.Request
import org.json.JSONObject

/**
 * Fetch key-specific information from OpenRouter API
 *
 * Calls GET /api/v1/key to get credit limit and expiry date for this specific API key.
 * Returns Pair(creditLimit, expiryDate) as formatted strings, or null if neither was found
 * or the fetch fails.
 */
internal suspend fun loadKeyInfo(apiKey: String, activity: OAuthActivity): Pair<String?, String?>? {
    // Every failure, including HTTP errors and JSON parse errors, returns null instead of
    // throwing.
    return try {
        Log.d("OAuthActivity", "=== KEY INFO FETCH START ===")
        Log.d("OAuthActivity", "Fetching key info from /api/v1/key")
        Log.d("OAuthActivity", "API Key length: ${apiKey.length}")

        val request = Request.Builder()
            .url("https://openrouter.ai/api/v1/key")
            .header("Authorization", "Bearer $apiKey")
            .header("Accept", "application/json")
            .build()

        Log.d("OAuthActivity", "=== REQUEST DETAILS ===")
        Log.d("OAuthActivity", "URL: https://openrouter.ai/api/v1/key")
        Log.d("OAuthActivity", "Authorization: Bearer ***")
        Log.d("OAuthActivity", "Accept: application/json")
        Log.d("OAuthActivity", "All Headers: ${request.headers}")

        val response = activity.okHttpClient.newCall(request).execute()
        Log.d("OAuthActivity", "=== RESPONSE ===")
        Log.d("OAuthActivity", "Key info response code: ${response.code}")

        if (!response.isSuccessful) {
            Log.e("OAuthActivity", "Failed to fetch key info: HTTP ${response.code}")
            val errorBody = response.body?.string()
            Log.e("OAuthActivity", "Error response body (first 500 chars): ${errorBody?.take(500)}")
            return null
        }

        // With a null body, the log inside also() runs and null is returned.
        val body = response.body?.string() ?: return null.also {
            Log.d("OAuthActivity", "Empty response body from /api/v1/key")
        }

        Log.d("OAuthActivity", "Key info raw response: $body")
        val json = JSONObject(body)

        // Extract credit limit and expiry date, from a nested "data" object or from the root
        val formattedLimit: String?
        val expiryDate: String

        // Check if response has nested "data" object
        if (json.has("data")) {
            Log.d("OAuthActivity", "Found 'data' object in response")
            val dataJson = json.getJSONObject("data")
            Log.d("OAuthActivity", "Key data object: $dataJson")

            // Try to get limit from various possible field names
            // Note: "limit" can be null (unlimited)
            val keysArray = dataJson.keys()
            Log.d("OAuthActivity", "Key object keys: ${keysArray.asSequence().joinToString(",")}")

            // Check "limit" field first; -2.0 marks a null limit
            var limitDouble = dataJson.optDouble("limit", -1.0)
            Log.d("OAuthActivity", "Tried 'limit': $limitDouble")
            // optDouble falls back to -1.0 for an explicit JSON null, so isNull separates "null
            // limit" from "no limit field". The -2.0 marker then skips every fallback field below.
            if (limitDouble < 0 && dataJson.isNull("limit")) {
                Log.d("OAuthActivity", "Limit is null (no limit set)")
                limitDouble = -2.0
            }

            // Try other possible fields if "limit" doesn't exist
            val limit = if (limitDouble < 0 && limitDouble != -2.0) {
                val altLimit = dataJson.optDouble("budget", -1.0)
                Log.d("OAuthActivity", "Tried 'budget': $altLimit")
                altLimit
            } else {
                limitDouble
            }

            // If still no limit found, try other fields
            val finalLimit = if (limit < 0 && limit != -2.0) {
                val altCredit = dataJson.optDouble("credit_limit", -1.0)
                Log.d("OAuthActivity", "Tried 'credit_limit': $altCredit")
                altCredit
            } else {
                limit
            }

            val maxLimit = if (finalLimit < 0 && finalLimit != -2.0) {
                val maxLim = dataJson.optDouble("max_limit", -1.0)
                Log.d("OAuthActivity", "Tried 'max_limit': $maxLim")
                maxLim
            } else {
                finalLimit
            }

            // If we found a limit (positive, not infinity, and not null marker), format it
            formattedLimit = when {
                // A limit of 0 or infinity counts as absent. Example: 12.5 formats as "$12.50",
                // with the decimal separator following the default locale.
                maxLimit > 0 && maxLimit != Double.POSITIVE_INFINITY -> {
                    val formatted = "$%.2f".format(maxLimit)
                    Log.d("OAuthActivity", "Found credit limit: $formatted")
                    formatted
                }
                // A null limit and a limit that was not found both end as null; this branch
                // differs only in what it logs.
                maxLimit == -2.0 -> {
                    Log.d("OAuthActivity", "Credit limit is null (unlimited)")
                    null
                }
                else -> null
            }

            // Try to get expiry date from various possible field names
            // The field might not exist in the response, which is okay
            var finalExpiryDate = if (dataJson.isNull("expires_at")) "" else dataJson.optString("expires_at", "")
            Log.d("OAuthActivity", "Tried 'expires_at': '$finalExpiryDate'")

            // Check if the field exists but is null
            if (finalExpiryDate.isEmpty() && dataJson.isNull("expires_at")) {
                Log.d("OAuthActivity", "Expiry date is null (no expiry)")
            }

            if (finalExpiryDate.isEmpty()) {
                finalExpiryDate = dataJson.optString("expiry", "")
                Log.d("OAuthActivity", "Tried 'expiry': '$finalExpiryDate'")
            }

            if (finalExpiryDate.isEmpty()) {
                finalExpiryDate = dataJson.optString("expiration_date", "")
                Log.d("OAuthActivity", "Tried 'expiration_date': '$finalExpiryDate'")
            }

            if (finalExpiryDate.isEmpty()) {
                finalExpiryDate = dataJson.optString("expires", "")
                Log.d("OAuthActivity", "Tried 'expires': '$finalExpiryDate'")
            }

            if (finalExpiryDate.isNotEmpty()) {
                Log.d("OAuthActivity", "Found expiry date: $finalExpiryDate")
            }

            expiryDate = finalExpiryDate
        } else {
            // Fallback: check root level (without data wrapper)
            Log.d("OAuthActivity", "No 'data' object found, checking for direct fields")
            val keysArray = json.keys()
            Log.d("OAuthActivity", "Response keys: ${keysArray.asSequence().joinToString(",")}")

            // The root-level path is shorter: it has no null-limit marker, no "max_limit" and no
            // "expires" lookup.
            val rootLimitDouble = json.optDouble("limit", -1.0)
            val finalRootLimit = if (rootLimitDouble < 0) {
                json.optDouble("budget", -1.0)
            } else {
                rootLimitDouble
            }
            val finalRootLimit2 = if (finalRootLimit < 0) {
                json.optDouble("credit_limit", -1.0)
            } else {
                finalRootLimit
            }
            formattedLimit = if (finalRootLimit2 > 0 && finalRootLimit2 != Double.POSITIVE_INFINITY) {
                "$%.2f".format(finalRootLimit2)
            } else {
                null
            }
            // If all three fields are missing or empty, the result is an empty string, which is
            // treated as "no expiry" below.
            expiryDate = json.optString("expires_at", "").takeIf { it.isNotEmpty() && !json.isNull("expires_at") }
                ?: json.optString("expiry", "").takeIf { it.isNotEmpty() }
                ?: json.optString("expiration_date", "")
        }

        Log.d("OAuthActivity", "Returning key info - limit: $formattedLimit, expiry: $expiryDate")
        // null only when neither value was found; otherwise each missing half is null inside the
        // pair.
        if (formattedLimit == null && expiryDate.isEmpty()) {
            null
        } else {
            Pair(formattedLimit, expiryDate.takeIf { it.isNotEmpty() })
        }
    } catch (e: Exception) {
        Log.e("OAuthActivity", "Error fetching key info", e)
        null
    }
}
