/*
 * Formats an OkHttp cookie as name=value and can be passed wherever a function is expected.
 */
package com.a42r.pevplugshare.data.repository

import okhttp3.Cookie

internal object CookieNameValueFormatter : (Cookie) -> CharSequence {
    override fun invoke(cookie: Cookie): CharSequence = "${cookie.name}=${cookie.value}"
}
