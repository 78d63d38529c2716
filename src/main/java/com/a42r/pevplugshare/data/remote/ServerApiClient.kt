package com.a42r.pevplugshare.data.remote

import com.a42r.pevplugshare.data.api.ServerApiService
import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit client for the custom PEV Plug Share server.
 * Creates a new Retrofit instance if the base URL changes.
 * Adds the server JWT as a Bearer token for authenticated requests.
 */
class ServerApiClient(private val tokenManager: TokenManager) {

    private var cachedRetrofit: Retrofit? = null
    private var cachedBaseUrl: String? = null

    private fun buildOkHttpClient(): OkHttpClient {
        // The JWT interceptor is added before logging, so logging sees the Authorization header,
        // which is why it is redacted.
        val logging = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BODY
            redactHeader("Authorization")
        }
        return OkHttpClient.Builder()
            .addInterceptor { chain ->
                val path = chain.request().url.encodedPath
                val jwt = tokenManager.getServerJwt()
                // The JWT is added when "/api/" appears anywhere in the path. addHeader appends,
                // so an existing Authorization header would be duplicated.
                val request = if (jwt != null && path.contains("/api/"))
                    chain.request().newBuilder().addHeader("Authorization", "Bearer $jwt").build()
                else
                    chain.request()
                chain.proceed(request)
            }
            .addInterceptor(logging)
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Get or create a ServerApiService bound to the current server URL.
     * Rebuilds if the URL changed. Throws if URL is not configured.
     */
    fun getService(): ServerApiService {
        // The URL is re-read on every call, so a changed setting applies on the next call.
        // Retrofit throws if the base URL doesn't end in "/".
        val baseUrl = tokenManager.getServerUrl()
            ?: throw IllegalStateException("Server URL is not configured")

        val cached = cachedRetrofit
        // Only the Retrofit is cached. A new service proxy is created on each call.
        if (cached != null && cachedBaseUrl == baseUrl) {
            return cached.create(ServerApiService::class.java)
        }

        val gson = GsonBuilder().create()
        // Each rebuild creates a new OkHttpClient, so no connection pool is shared with the
        // previous one.
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(buildOkHttpClient())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()

        cachedRetrofit = retrofit
        cachedBaseUrl = baseUrl
        return retrofit.create(ServerApiService::class.java)
    }

    /** Clear the cached Retrofit instance and base URL */
    fun clearService() {
        // The next getService rebuilds even if the URL is unchanged.
        cachedRetrofit = null
        cachedBaseUrl = null
    }
}
