/*
 * Gson request body that sends a Google ID token as idToken.
 */
package com.a42r.pevplugshare.data.api

import com.google.gson.annotations.SerializedName

data class GoogleAuthRequest(
    @SerializedName("idToken") val idToken: String
)
