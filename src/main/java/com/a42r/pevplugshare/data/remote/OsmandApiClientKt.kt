/*
 * Runs a suspend call and turns its outcome into an ApiResult. A return value becomes Success. An
 * HTTP failure becomes Error carrying the status code, with a message taken from the error body
 * where possible. A timeout or other I/O failure becomes Error(0, …) or NetworkError, and any
 * other exception becomes Error(0, …). The catch order matters: SocketTimeoutException is an
 * IOException, and CancellationException is an Exception, so each must be caught before its
 * broader type.
 */
@file:JvmName("OsmandApiClientKt")

package com.a42r.pevplugshare.data.remote

import android.util.Log
import com.a42r.pevplugshare.data.api.OsmandErrorResponse
import com.google.gson.Gson
import java.io.IOException
import java.net.SocketTimeoutException
import kotlin.coroutines.cancellation.CancellationException
import retrofit2.HttpException

/**
 * Runs an API call and maps its result or exception to an ApiResult
 */
suspend fun <T> safeApiCall(apiCall: suspend () -> T): ApiResult<T> {
    // The duration is logged only when the call returns normally.
    return try {
        val startTime = System.currentTimeMillis()
        val result = apiCall()
        val duration = System.currentTimeMillis() - startTime
        Log.d("OsmAndAuth", "API call completed in ${duration}ms")
        ApiResult.Success(result)
    } catch (e: HttpException) {
        Log.e("OsmAndAuth", "❌ HTTP Error: ${e.code()} - ${e.message()}")
        try {
            // The error body can be consumed only once, so it is read here into a string that
            // later lines reuse.
            val errorBody = e.response()?.errorBody()?.string()
            Log.e("OsmAndAuth", "Error body: $errorBody")

            // A body that isn't JSON is a plain-text error code
            if (errorBody != null && !errorBody.startsWith("{")) {
                // A plain-text body such as "error_password\n" is trimmed, matched, and mapped to
                // a readable message; unknown codes are passed through as-is.
                val plainError = errorBody.trim()
                val errorMessage = when (plainError) {
                    "error_password" -> "Incorrect password. Please try again."
                    "error_email" -> "Email address not found. Please check your email and try again."
                    "error" -> "Login failed. Please check your credentials."
                    else -> plainError
                }
                Log.e("OsmAndAuth", "Interpreted plain error: $errorMessage")
                // This returns from safeApiCall itself, skipping the JSON parsing below.
                return ApiResult.Error(e.code(), errorMessage)
            }

            // A null body makes Gson return null, and malformed JSON throws; either way the next
            // line fails and the status-code fallback below handles it.
            val errorResponse = Gson().fromJson(errorBody, OsmandErrorResponse::class.java)
            val errorMessage = errorResponse.error_description
                ?: errorResponse.message
                ?: errorResponse.error
                ?: e.message()

            ApiResult.Error(e.code(), errorMessage ?: "Unknown error")
        } catch (parseError: Exception) {
            Log.e("OsmAndAuth", "Failed to parse error response: ${parseError.message}")
            // For example, a 401 with an unparseable body yields "Unauthorized. Please log in
            // again."
            val message = when (e.code()) {
                400 -> "Invalid credentials. Please check your email and password."
                401 -> "Unauthorized. Please log in again."
                403 -> "Access denied. Please contact support."
                404 -> "Resource not found. Please contact support."
                500 -> "Server error. Please try again later."
                else -> e.message()
            }
            ApiResult.Error(e.code(), message ?: "Unknown error")
        }
    } catch (e: SocketTimeoutException) {
        Log.e("OsmAndAuth", "❌ Timeout Error: ${e.message}")
        Log.e("OsmAndAuth", "Request took longer than 5 seconds")
        // Code 0 marks a failure that has no HTTP status.
        ApiResult.Error(0, "Request timeout: The server took too long to respond. Please check your internet connection and try again.")
    } catch (e: IOException) {
        Log.e("OsmAndAuth", "❌ Network Error: ${e.message}")
        Log.e("OsmAndAuth", "IOException type: ${e.javaClass.simpleName}")
        ApiResult.NetworkError
    } catch (e: CancellationException) {
        // Rethrown so that coroutine cancellation keeps propagating instead of being reported as
        // an Error.
        throw e
    } catch (e: Exception) {
        Log.e("OsmAndAuth", "❌ Unexpected Error: ${e.message}")
        Log.e("OsmAndAuth", "Exception type: ${e.javaClass.simpleName}")
        e.printStackTrace()
        ApiResult.Error(0, e.message ?: "Unknown error")
    }
}
