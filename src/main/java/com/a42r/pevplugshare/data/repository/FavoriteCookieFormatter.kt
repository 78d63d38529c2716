package com.a42r.pevplugshare.data.repository

import okhttp3.Cookie

/**
 * Values of ten characters or fewer appear whole but still end with dots.
 */
internal object FavoriteCookieFormatter : (Cookie) -> CharSequence {
    override fun invoke(cookie: Cookie): CharSequence =
        "${cookie.name}=${cookie.value.take(10)}..." // Shows only the start of each value
}
