/*
 * Exchanges a Google ID token for a session on the app's server and reads or clears that session
 * through TokenManager. authenticateWithGoogle posts the token, stores the returned JWT and user
 * details on success and hands back the user. The getters and isConnected read what TokenManager
 * holds, and disconnect drops it.
 */
package com.a42r.pevplugshare.data.repository

import com.a42r.pevplugshare.data.api.GoogleAuthRequest
import com.a42r.pevplugshare.data.api.ServerUser
import com.a42r.pevplugshare.data.remote.ServerApiClient
import com.a42r.pevplugshare.data.remote.TokenManager
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Signs in to the own server with a Google ID token and keeps the server session in TokenManager.
 */
@Singleton
class ServerAuthRepository @Inject constructor(
    private val serverApiClient: ServerApiClient,
    private val tokenManager: TokenManager
) {

    val isConnected: Boolean
        get() = tokenManager.isServerConnected()

    fun getServerEmail(): String? = tokenManager.getServerEmail()

    fun getServerDisplayName(): String? = tokenManager.getServerDisplayName()

    fun getServerUrl(): String? = tokenManager.getServerUrl()

    suspend fun authenticateWithGoogle(idToken: String): Result<ServerUser> {
        return try {
            val response = serverApiClient.getService().authenticateWithGoogle(GoogleAuthRequest(idToken))
            val body = response.body()
            if (response.isSuccessful && body != null) {
                // Saving happens only when both the status and the body are good, so a failed
                // sign-in leaves any earlier session data as it was.
                tokenManager.saveServerJwt(body.token)
                tokenManager.saveServerUserInfo(body.user.id, body.user.email, body.user.displayName)
                Result.success(body.user)
            } else {
                Result.failure(Exception(response.errorBody()?.string() ?: "Authentication failed: ${response.code()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    fun disconnect() {
        tokenManager.disconnectServer()
    }
}
