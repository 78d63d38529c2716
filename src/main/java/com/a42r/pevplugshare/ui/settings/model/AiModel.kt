package com.a42r.pevplugshare.ui.settings.model

/**
 * A model as shown in the model list. pricing and context are display texts, for example
 * "$3-15/M tokens" or "Free", and "200K tokens".
 */
data class AiModel(
    val id: String,
    val name: String,
    val provider: String,
    val pricing: String,
    val context: String?,
    val description: String?
)
