/*
 * Holds the fields of an OkHttp Cookie as plain values so it can be persisted. The secondary
 * constructor copies a Cookie in, and toCookie rebuilds one from the stored fields.
 */
package com.a42r.pevplugshare.data.remote

import okhttp3.Cookie

/**
 * Serializable cookie data class for persistence
 */
data class SerializableCookie(
    val name: String,
    val value: String,
    val expiresAt: Long,
    val domain: String,
    val path: String,
    val secure: Boolean,
    val httpOnly: Boolean,
    val hostOnly: Boolean
) {
    constructor(cookie: Cookie) : this(
        name = cookie.name,
        value = cookie.value,
        expiresAt = cookie.expiresAt,
        domain = cookie.domain,
        path = cookie.path,
        secure = cookie.secure,
        httpOnly = cookie.httpOnly,
        hostOnly = cookie.hostOnly
    )

    fun toCookie(): Cookie? {
        return try {
            val builder = Cookie.Builder()
                .name(name)
                .value(value)
                .expiresAt(expiresAt)

            // A host-only cookie matches only its exact host, while domain() also lets it match
            // subdomains.
            if (hostOnly) {
                builder.hostOnlyDomain(domain)
            } else {
                builder.domain(domain)
            }

            builder.path(path)

            if (secure) builder.secure()
            if (httpOnly) builder.httpOnly()

            builder.build()
        } catch (e: Exception) {
            // If the builder throws, for example on an invalid domain, the result is null, so
            // callers must skip null entries.
            null
        }
    }
}
