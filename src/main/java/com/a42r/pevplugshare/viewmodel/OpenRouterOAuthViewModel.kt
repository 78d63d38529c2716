/*
 * This view model drives the OpenRouter connection as a state machine exposed through LiveData.
 * startOAuthFlow makes a PKCE verifier, stores it through TokenManager and publishes the
 * authorization URL. openAuthorizationUrl opens that URL in a browser. handleCallback reads the
 * stored verifier back and exchanges the code on viewModelScope. On success it stores the API key
 * and clears the verifier. Both LiveData start from whether TokenManager already holds a key.
 */
package com.a42r.pevplugshare.viewmodel

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.a42r.pevplugshare.data.remote.TokenManager
import com.a42r.pevplugshare.service.OpenRouterOAuthService
import com.a42r.pevplugshare.util.PkceUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Connects an OpenRouter account: starts the PKCE authorization in the browser, exchanges the
 * code from the pevplugshare://oauth/callback deep link for an API key and stores it.
 */
@HiltViewModel
class OpenRouterOAuthViewModel @Inject constructor(
    application: Application,
    private val oauthService: OpenRouterOAuthService,
    private val tokenManager: TokenManager
) : AndroidViewModel(application) {

    companion object {
        private const val TAG = "OpenRouterOAuthViewModel"
    }

    /**
     * Success follows an exchange made by this view model. Authenticated is used only as the
     * starting state when a key already exists, so observers can tell a new connection from an
     * existing one.
     */
    sealed class OAuthState {
        object Idle : OAuthState()
        object Registering : OAuthState()
        data class ReadyToAuthorize(val authUrl: String) : OAuthState()
        object ExchangingCode : OAuthState()
        object Success : OAuthState()
        object Authenticated : OAuthState()
        data class Error(val message: String) : OAuthState()
    }

    /**
     * Read by handleCallback to decide whether a callback with no stored verifier is an error.
     */
    private val _isAuthenticated = MutableLiveData(tokenManager.hasAiApiKeyConfigured())
    val isAuthenticated: LiveData<Boolean> = _isAuthenticated

    private val _oauthState = MutableLiveData<OAuthState>(
        if (tokenManager.hasAiApiKeyConfigured()) OAuthState.Authenticated else OAuthState.Idle
    )
    val oauthState: LiveData<OAuthState> = _oauthState

    /**
     * The verifier is stored, not kept here, because the callback may reach a new activity and
     * view model.
     */
    fun startOAuthFlow() {
        _oauthState.value = OAuthState.Registering
        try {
            val codeVerifier = PkceUtils.generateCodeVerifier()
            // Stored before the challenge is derived, so the exchange later uses the exact
            // verifier whose hash the URL carries.
            tokenManager.savePkceCodeVerifier(codeVerifier)
            val codeChallenge = PkceUtils.generateCodeChallenge(codeVerifier)
            _oauthState.value = OAuthState.ReadyToAuthorize(oauthService.buildAuthorizationUrl(codeChallenge))
        } catch (e: Exception) {
            Log.e(TAG, "Failed to start OAuth flow", e)
            // An exception from PKCE, storage or URL building all ends in Error; a null message
            // falls back to the fixed text.
            _oauthState.value = OAuthState.Error(e.message ?: "Failed to start authorization")
        }
    }

    fun openAuthorizationUrl(url: String) {
        // NEW_TASK is needed because the intent is started from the Application context, not from
        // an activity.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            getApplication<Application>().startActivity(intent)
        } catch (e: Exception) {
            Log.e(TAG, "Could not open browser", e)
            // For example, with no app able to open the URL, startActivity throws and the state
            // becomes Error.
            _oauthState.value = OAuthState.Error("Could not open browser")
        }
    }

    fun handleCallback(code: String, provider: String) {
        Log.d(TAG, "OAuth callback from $provider")
        val codeVerifier = tokenManager.getPkceCodeVerifier()
        if (codeVerifier == null) {
            // A recreated activity hands the same callback in again after the key was stored.
            if (_isAuthenticated.value != true) _oauthState.value = OAuthState.Error("No authorization in progress")
            return
        }
        _oauthState.value = OAuthState.ExchangingCode
        viewModelScope.launch {
            // The verifier is cleared only on success, so after a failed exchange it stays stored
            // and the same callback can be handled again.
            oauthService.exchangeCodeForApiKey(code, codeVerifier)
                .onSuccess { apiKey ->
                    tokenManager.saveOpenRouterApiKey(apiKey)
                    tokenManager.clearPkceCodeVerifier()
                    _oauthState.value = OAuthState.Success
                    _isAuthenticated.value = true
                }
                .onFailure { e ->
                    _oauthState.value = OAuthState.Error(e.message ?: "Failed to exchange authorization code")
                }
        }
    }

    fun handleError(error: String, description: String?) {
        Log.e(TAG, "OAuth error: $error - $description")
        // Clearing the verifier means a late callback carrying a code hits the no-verifier branch
        // in handleCallback. The description, when given, is preferred over the error code.
        tokenManager.clearPkceCodeVerifier()
        _oauthState.value = OAuthState.Error(description ?: error)
    }

    /**
     * After this, isAuthenticated is false and no verifier is stored, so a repeated callback
     * reaches the Error branch of handleCallback.
     */
    fun disconnect() {
        tokenManager.clearOpenRouterApiKey()
        tokenManager.clearPkceCodeVerifier()
        _isAuthenticated.value = false
        _oauthState.value = OAuthState.Idle
    }
}
