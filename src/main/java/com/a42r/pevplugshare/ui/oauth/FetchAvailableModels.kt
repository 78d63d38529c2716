/*
 * Downloads the OpenRouter model catalogue with the bearer key and maps each entry of the data
 * array to an OpenRouterModel, keeping the API's order. Absent context lengths and empty
 * descriptions become null. Per-token prompt and completion prices are scaled to per-million
 * figures and formatted through the activity's formatCost. Unlike the balance fetch, failures are
 * not caught: a non-2xx status, a missing body, malformed JSON or an entry without an id throws to
 * the caller.
 */
package com.a42r.pevplugshare.ui.oauth

import com.a42r.pevplugshare.ui.settings.model.ModelPricing
import com.a42r.pevplugshare.ui.settings.model.OpenRouterModel
import okhttp3.Request
import org.json.JSONObject

/**
 * Fetch available models from OpenRouter API
 * Extracts model id, context length, description and pricing
 */
internal suspend fun loadAvailableModels(
    apiKey: String, activity: OAuthActivity
): List<OpenRouterModel> {
    val request = Request.Builder()
        .url("https://openrouter.ai/api/v1/models")
        .header("Authorization", "Bearer $apiKey")
        .build()

    val response = activity.okHttpClient.newCall(request).execute()
    if (!response.isSuccessful) {
        // The response is closed before throwing, and the status code is still readable afterwards
        // for the message.
        response.close()
        throw Exception("HTTP ${response.code}")
    }

    val body = response.body?.string() ?: throw Exception("Empty response")
    val json = JSONObject(body)
    val dataArray = json.getJSONArray("data")

    // Parse each model from the data array
    val models = mutableListOf<OpenRouterModel>()
    for (i in 0 until dataArray.length()) {
        val modelJson = dataArray.getJSONObject(i)
        // getString throws if an entry lacks an id, which aborts the whole list instead of
        // skipping that entry.
        val id = modelJson.getString("id")
        // A missing context length (-1) becomes null
        val contextLengthValue = modelJson.optInt("context_length", -1)
        val contextLength = if (contextLengthValue == -1) null else contextLengthValue
        // An empty description becomes null
        val description = modelJson.optString("description", "")
        val descriptionValue = if (description.isNotEmpty()) description else null

        if (modelJson.has("pricing")) {
            val pricing = modelJson.getJSONObject("pricing")
            // Pricing is per-token, convert to per million tokens for display
            val promptPriceRaw = pricing.optString("prompt", "0")
            val completionPriceRaw = pricing.optString("completion", "0")

            // Prices arrive as strings, and unparsable text falls back to 0.0 instead of failing
            // the list.
            val promptPriceTokens = promptPriceRaw.toDoubleOrNull() ?: 0.0
            val completionPriceTokens = completionPriceRaw.toDoubleOrNull() ?: 0.0

            // Convert to per 1 million tokens
            val promptPricePerMillion = promptPriceTokens * 1_000_000
            // Example: a completion price of "0.000015" per token becomes about 15.0 here, before
            // formatting.
            val completionPricePerMillion = completionPriceTokens * 1_000_000

            val formattedPrompt = activity.formatCost(promptPricePerMillion)
            val formattedCompletion = activity.formatCost(completionPricePerMillion)

            models.add(
                OpenRouterModel(
                    id = id,
                    context_length = contextLength,
                    description = descriptionValue,
                    pricing = com.a42r.pevplugshare.ui.settings.model.ModelPricing(
                        prompt = formattedPrompt,
                        completion = formattedCompletion
                    )
                )
            )
        } else {
            // Models without a pricing object keep pricing null, which stays distinct from zero
            // prices.
            models.add(OpenRouterModel(
                id = id,
                context_length = contextLength,
                description = descriptionValue,
                pricing = null
            ))
        }
    }

    return models
}
