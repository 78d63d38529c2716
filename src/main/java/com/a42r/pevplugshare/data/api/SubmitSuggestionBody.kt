package com.a42r.pevplugshare.data.api

import com.google.gson.annotations.SerializedName

/**
 * changes is a JSON object as a string (field name to new value); the server keeps it as
 * ServerChangeSuggestion.changesJson.
 */
data class SubmitSuggestionBody(
    @SerializedName("changes") val changes: String,
    @SerializedName("message") val message: String?
)
