package com.a42r.pevplugshare.ui.settings.model

/**
 * Prices per million tokens as display texts, for example "Free" or "$0.50".
 */
data class ModelPricing(
    val prompt: String,
    val completion: String
)
