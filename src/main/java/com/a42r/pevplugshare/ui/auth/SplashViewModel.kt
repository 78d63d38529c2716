package com.a42r.pevplugshare.ui.auth

import android.util.Log
import androidx.lifecycle.ViewModel
import com.a42r.pevplugshare.domain.repository.AuthRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * ViewModel for SplashActivity that handles authentication logic.
 */
@HiltViewModel
class SplashViewModel @Inject constructor(
    private val authRepository: AuthRepository
) : ViewModel() {

    /**
     * Checks if a session token exists in the repository.
     * @return true if a session cookie exists, false otherwise
     */
    suspend fun hasSessionCookie(): Boolean {
        return authRepository.hasSessionToken()
    }

    /**
     * Checks if stored credentials exist in the repository.
     * @return true if credentials exist, false otherwise
     */
    suspend fun hasStoredCredentials(): Boolean {
        return authRepository.hasStoredCredentials()
    }

    /**
     * Validates the session by fetching the favorites categories.
     * @return true if a non-empty category list was returned, false otherwise
     */
    suspend fun validateSessionInBackground(): Boolean {
        return try {
            val result = authRepository.getFavoritesCategories()
            // getOrNull is null on failure, so a failed call and an empty list both yield false;
            // thrown errors are mapped to false by the catch.
            result.getOrNull()?.isNotEmpty() == true
        } catch (e: Exception) {
            Log.e("SplashViewModel", "Session validation failed: ${e.message}")
            false
        }
    }

    /**
     * Attempts auto-login using stored credentials.
     * @return true if auto-login was successful, false otherwise
     */
    suspend fun attemptAutoLoginInBackground(): Boolean {
        return try {
            val result = authRepository.autoLogin()
            if (result.isSuccess) {
                // Cannot throw here because isSuccess was checked above.
                val username = result.getOrThrow()
                Log.d("SplashViewModel", "Auto-login successful, validating session...")
                
                // Validate session after auto-login; the outcome does not affect the result
                val isValid = authRepository.getFavoritesCategories().isSuccess
            } else {
                result.exceptionOrNull()?.let { error ->
                    Log.e("SplashViewModel", "Auto-login failed: ${error.message}")
                }
            }
            // Only the autoLogin result decides the return value; the follow-up validation outcome
            // is discarded.
            result.isSuccess
        } catch (e: Exception) {
            Log.e("SplashViewModel", "Auto-login error: ${e.message}")
            false
        }
    }
}
