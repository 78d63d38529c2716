package com.a42r.pevplugshare.data.remote

import android.util.Log
import com.a42r.pevplugshare.data.api.OsmandApiService
import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * OsmAnd API Client with persistent cookie support
 * Uses CookieManager for cookie persistence
 */
class OsmandApiClient(
    private val tokenManager: TokenManager,
    private val cookieManager: CookieManager
) {

    private val gson = Gson()

    /**
     * Cookie jar that saves and loads cookies through CookieManager
     */
    private val cookieJar = object : CookieJar {
        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            if (cookies.isNotEmpty()) {
                // Cookies are stored under the exact response host, so api.osmand.net and
                // osmand.net get separate entries. Responses that set no cookies leave the stored
                // set untouched.
                cookieManager.saveCookies(url.host, cookies)
            }
        }

        override fun loadForRequest(url: HttpUrl): List<Cookie> {
            // Lookup uses the exact request host, the same key saveFromResponse writes.
            return cookieManager.loadCookies(url.host)
        }
    }

    /**
     * Logging interceptor for debugging API calls
     */
    private val loggingInterceptor = HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.BODY
        redactHeader("Set-Cookie")
    }

    /**
     * Custom interceptor to convert POST to GET when requested
     */
    private val postToGetInterceptor = Interceptor { chain ->
        val originalRequest = chain.request()

        // Check if we should convert POST to GET
        if (originalRequest.header("X-Use-GET-Method") == "true") {
            // The marker header is stripped so the server never sees it. Requests without the
            // marker pass through unchanged. OkHttp refuses a body on GET, so the body is dropped.
            val newRequest = originalRequest.newBuilder()
                .method("GET", null)
                .removeHeader("X-Use-GET-Method")
                .build()

            Log.d("OsmandApiClient", "Converting POST to GET for ${newRequest.url}")
            chain.proceed(newRequest)
        } else {
            chain.proceed(originalRequest)
        }
    }

    /**
     * Authorization interceptor to add Bearer token
     */
    private val authInterceptor = Interceptor { chain ->
        val originalRequest = chain.request()
        // This runs after the logging and POST-to-GET interceptors because interceptors run in the
        // order they are added, so logged requests show no Authorization header.
        val token = tokenManager.getAccessToken()

        // A null or empty token sends the request without Authorization. header() replaces any
        // Authorization header already present.
        val newRequest = if (!token.isNullOrEmpty()) {
            originalRequest.newBuilder()
                .header("Authorization", "Bearer $token")
                .build()
        } else {
            originalRequest
        }

        chain.proceed(newRequest)
    }

    /**
     * OkHttpClient configuration
     */
    private val httpClient: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(loggingInterceptor)
        .addInterceptor(postToGetInterceptor)
        .addInterceptor(authInterceptor)
        .cookieJar(cookieJar)
        .connectTimeout(5, TimeUnit.SECONDS)
        .readTimeout(5, TimeUnit.SECONDS)
        .writeTimeout(5, TimeUnit.SECONDS)
        .build()

    /**
     * Retrofit instance
     */
    private val retrofit = Retrofit.Builder()
        .baseUrl("https://api.osmand.net/api/")
        .client(httpClient)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()

    /**
     * API service instance
     */
    val api: OsmandApiService = retrofit.create(OsmandApiService::class.java)

    /**
     * Get the stored cookies for osmand.net
     */
    fun getCookiesForUrl(url: String): List<Cookie> {
        // The url argument is not used. Cookies always come from the "osmand.net" entry, which is
        // filled only by responses from that exact host, not api.osmand.net.
        return cookieManager.loadCookies("osmand.net")
    }

    /**
     * Get Retrofit instance for Web API (osmand.net/mapapi/)
     */
    fun getWebApiRetrofit(): Retrofit {
        // A new Retrofit is built on every call, but it shares httpClient, so interceptors, the
        // cookie jar and the 5-second timeouts are the same as for api.
        return Retrofit.Builder()
            .baseUrl("https://osmand.net/mapapi/")
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    /**
     * Clear all cookies
     */
    fun clearCookies() {
        cookieManager.clearCookies()
    }
}
