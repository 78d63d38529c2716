package com.a42r.pevplugshare.ui.settings.model

/**
 * One entry of OpenRouter's GET /api/v1/models list.
 */
data class OpenRouterModel(
    val id: String,
    val context_length: Int?,
    val description: String?,
    val pricing: ModelPricing?
)
