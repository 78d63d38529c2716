package com.a42r.pevplugshare.util

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Utility object to generate OAuth signatures for secure authentication.
 */

object OAuthSignature
 {

    /**
     * Generate a signature for OAuth authentication.
     *
     * @param provider The OAuth provider name
     * @param deepLinkUrl The deep link URL for the app
     * @param timestamp The current timestamp in seconds
     * @param secret The shared secret (provided by caller)
     * @return The generated signature as a hex string
     */
    fun generateSignature(
        provider: String,
        deepLinkUrl: String,
        timestamp: Long,
        secret: String
    ): String {
        // Create the message to sign with normalized provider name
        val normalizedProvider = provider.lowercase()
        // The verifier must build the identical string: the lowercased provider, the URL as given,
        // and the timestamp in decimal seconds. A "|" inside the URL is not escaped.
        val message = "$normalizedProvider|$deepLinkUrl|$timestamp"

        // Generate HMAC-SHA256 signature
        val mac = Mac.getInstance("HmacSHA256")
        // Kotlin's toByteArray encodes as UTF-8.
        val secretKey = SecretKeySpec(secret.toByteArray(), "HmacSHA256")
        mac.init(secretKey)
        // HMAC-SHA256 yields 32 bytes, encoded as 64 lowercase hex characters.
        val signatureBytes = mac.doFinal(message.toByteArray())

        // Convert to hex string
        return signatureBytes.joinToString("") { "%02x".format(it) }
    }

    /**
     * Get the current timestamp in seconds.
     *
     * @return The current timestamp in seconds
     */
    fun getCurrentTimestamp(): Long {
        // Whole seconds, truncated. This is the unit generateSignature's timestamp must use.
        return System.currentTimeMillis() / 1000
    }
}
