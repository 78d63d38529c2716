/*
 * Stores HTTP cookies per host in a private SharedPreferences file, with one JSON list under each
 * host key. saveCookies merges new cookies over stored ones by name. loadCookies drops expired
 * cookies when reading, and clearCookies wipes every host.
 */
package com.a42r.pevplugshare.data.remote

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.Cookie

/**
 * Keeps cookies per host and persists them in SharedPreferences as JSON (SerializableCookie)
 */
class CookieManager(context: Context) {

    private val prefs = context.getSharedPreferences("cookie_prefs", Context.MODE_PRIVATE)
    private val gson = Gson()

    /**
     * For example, stored a and b plus incoming b' gives a then b'. Matching is by name only,
     * ignoring path and domain, and expired stored cookies are already gone after loadCookies.
     */
    fun saveCookies(host: String, cookies: List<Cookie>) {
        // Cookies from a response replace stored ones of the same name
        val merged = loadCookies(host).filter { old -> cookies.none { it.name == old.name } } + cookies
        prefs.edit().putString(host, gson.toJson(merged.map { SerializableCookie(it) })).apply()
    }

    fun loadCookies(host: String): List<Cookie> {
        val json = prefs.getString(host, null) ?: return emptyList()
        val type = object : TypeToken<List<SerializableCookie>>() {}.type
        val stored: List<SerializableCookie> = gson.fromJson(json, type)
        val now = System.currentTimeMillis()
        return stored.mapNotNull { it.toCookie() }.filter { it.expiresAt > now }
    }

    fun hasCookies(host: String): Boolean = loadCookies(host).isNotEmpty()

    fun clearCookies() {
        prefs.edit().clear().apply()
    }
}
