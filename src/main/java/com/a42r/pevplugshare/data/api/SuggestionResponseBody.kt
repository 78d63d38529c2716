package com.a42r.pevplugshare.data.api

import com.google.gson.annotations.SerializedName

/**
 * The owner's optional note on accept or reject; the server keeps it as
 * ServerChangeSuggestion.responseMsg.
 */
data class SuggestionResponseBody(
    @SerializedName("message") val message: String?
)
