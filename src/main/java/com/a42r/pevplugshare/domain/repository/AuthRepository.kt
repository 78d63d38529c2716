/*
 * Contract for signing in, checking session state, reading user info and favourites, and logging
 * out; most calls return a Result so failures reach the caller as values instead of exceptions.
 */
package com.a42r.pevplugshare.domain.repository

import com.a42r.pevplugshare.data.model.Location

interface AuthRepository {
    /**
     * rememberMe defaults to false, so callers opt in explicitly.
     */
    suspend fun loginWithWebApi(username: String, password: String, rememberMe: Boolean = false): Result<String>
    suspend fun autoLogin(): Result<String>
    suspend fun isLoggedIn(): Boolean
    suspend fun hasSessionToken(): Boolean
    suspend fun hasStoredCredentials(): Boolean
    /**
     * Both parts of the returned pair may be null even when the Result succeeds.
     */
    suspend fun getUserInfo(): Result<Pair<String?, String?>>
    suspend fun getFavoritesCategories(): Result<List<String>>
    suspend fun downloadFavoritesGpx(categoryName: String): Result<List<Location>>
    suspend fun logout()
    suspend fun refreshWebApiSession(): Result<Unit>
}
