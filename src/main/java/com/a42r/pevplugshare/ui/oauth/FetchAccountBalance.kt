/*
 * Queries the OpenRouter credits endpoint with a bearer key through the activity's shared OkHttp
 * client and reads a credit figure from the JSON reply. Six candidate fields are tried in a fixed
 * order, first inside a nested data object and then at the root, and the first non-negative value
 * wins. An empty key, a non-2xx status, a missing body, malformed JSON or a network error all
 * yield null instead of throwing. The suspend modifier does not move the blocking execute() call
 * off the caller's thread.
 */
package com.a42r.pevplugshare.ui.oauth

import android.util.Log
import okhttp3.Request
import org.json.JSONObject

/**
 * Fetch account balance from OpenRouter API
 */
internal suspend fun loadAccountBalance(apiKey: String, activity: OAuthActivity): Double? {
    return try {
        Log.d("OAuthActivity", "=== BALANCE FETCH START ===")
        Log.d("OAuthActivity", "Fetching account balance from: https://openrouter.ai/api/v1/credits")
        // Only the first eight characters of the key are logged, together with its length.
        Log.d("OAuthActivity", "API Key received: ${apiKey.take(8)}... (length: ${apiKey.length})")

        // This return leaves the whole function, not just the try expression, so no request is
        // built.
        if (apiKey.isEmpty()) {
            Log.e("OAuthActivity", "API KEY IS EMPTY!")
            return null
        }

        val request = Request.Builder()
            .url("https://openrouter.ai/api/v1/credits")
            .header("Authorization", "Bearer $apiKey")
            .header("Accept", "application/json")
            .build()

        Log.d("OAuthActivity", "=== REQUEST DETAILS ===")
        Log.d("OAuthActivity", "URL: https://openrouter.ai/api/v1/credits")
        Log.d("OAuthActivity", "Authorization: Bearer ***")
        Log.d("OAuthActivity", "Accept: application/json")
        Log.d("OAuthActivity", "All Headers: ${request.headers}")

        // execute() blocks until the response arrives, and I/O errors propagate to the catch
        // below, which returns null.
        val response = activity.okHttpClient.newCall(request).execute()
        Log.d("OAuthActivity", "=== RESPONSE ===")
        Log.d("OAuthActivity", "Response code from https://openrouter.ai/api/v1/credits: ${response.code}")

        if (!response.isSuccessful) {
            // The error body is read only so that its first 500 characters can be logged.
            val body = response.body?.string()
            Log.e("OAuthActivity", "Failed to fetch balance: HTTP ${response.code}")
            Log.e("OAuthActivity", "Error body (first 500 chars): ${body?.take(500)}")
            return null
        }

        val body = response.body?.string()
        if (body != null) {
            Log.d("OAuthActivity", "Balance response: $body")
            // Text that is not a JSON object makes this throw, and the outer catch turns that into
            // null.
            val json = JSONObject(body)

            // Log the top-level keys
            val keys = json.keys()
            Log.d("OAuthActivity", "JSON object created, keys: ${keys.asSequence().joinToString(",")}")

            // Try different possible field names
            // Check data object first, then root level
            var credit = -1.0

            // First try: data.total_credits
            if (json.has("data")) {
                // This throws if "data" is present but is not an object, which also ends in null.
                val dataObj = json.getJSONObject("data")
                Log.d("OAuthActivity", "Found 'data' object, keys: ${dataObj.keys().asSequence().joinToString(",")}")
                // optDouble gives -1.0 when a key is absent or not numeric, so any negative value
                // means not found. For example, {"data":{"balance":3.2}} misses total_credits,
                // then stops at 3.2.
                credit = dataObj.optDouble("total_credits", -1.0)
                Log.d("OAuthActivity", "Tried 'data.total_credits' field: $credit")

                if (credit < 0) {
                    credit = dataObj.optDouble("balance", -1.0)
                    Log.d("OAuthActivity", "Tried 'data.balance' field: $credit")
                }

                if (credit < 0) {
                    credit = dataObj.optDouble("credits", -1.0)
                    Log.d("OAuthActivity", "Tried 'data.credits' field: $credit")
                }
            }

            // Second try: direct fields at root level
            if (credit < 0) {
                // The root fields are also tried when a data object existed but held no usable
                // value.
                credit = json.optDouble("total_credits", -1.0)
                Log.d("OAuthActivity", "Tried direct 'total_credits' field: $credit")
            }

            if (credit < 0) {
                credit = json.optDouble("balance", -1.0)
                Log.d("OAuthActivity", "Tried direct 'balance' field: $credit")
            }

            if (credit < 0) {
                credit = json.optDouble("credits", -1.0)
                Log.d("OAuthActivity", "Tried direct 'credits' field: $credit")
            }

            // A zero balance counts as found; only negative results are rejected.
            if (credit >= 0) {
                Log.d("OAuthActivity", "✅ SUCCESS: Found balance: $credit from https://openrouter.ai/api/v1/credits")
                return credit
            }

            Log.e("OAuthActivity", "❌ Could not find balance field in response")
            null
        } else {
            Log.d("OAuthActivity", "Empty response body from https://openrouter.ai/api/v1/credits")
            null
        }
    } catch (e: Exception) {
        Log.e("OAuthActivity", "Error fetching balance from https://openrouter.ai/api/v1/credits: ${e.message}", e)
        null
    }
}
