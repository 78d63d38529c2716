package com.a42r.pevplugshare.util

/**
 * Utility object to access OAuth credentials and configuration from native C++ code.
 */

object NativeSecrets
 {
    init {
        // Runs on first access to this object. Each external function needs a matching JNI symbol
        // in this library, or the call throws UnsatisfiedLinkError.
        System.loadLibrary("pevplugshare")
    }

    /**
     * Get the OAuth callback URL from native code.
     */
    external fun getOAuthCallbackUrl(): String

    /**
     * Get the OAuth shared secret from native code.
     */
    external fun getOAuthSharedSecret(): String

    /**
     * Get the app ID from native code.
     */
    external fun getAppId(): String

    /**
     * Get the deep link scheme from native code.
     */
    external fun getDeepLinkScheme(): String
}
