/*
 * Holds the state of a nine-page setup wizard, with each piece exposed as a read-only StateFlow
 * over a private MutableStateFlow. That state is the current page index, a completion flag per
 * step, and the results of the OsmAnd login, the favourites-folder check and the AI-feature
 * choices. goToStep, nextStep and previousStep move between pages and ignore any move outside 0
 * until TOTAL_STEPS. loginToOsmand and verifyFolders run in viewModelScope, publish Loading first
 * and then publish a final result or an Error with a message. A login counts as successful only
 * after a second call, which fetches favourites categories, also succeeds; only then is the
 * connection recorded through TokenManager.
 */
package com.a42r.pevplugshare.ui.wizard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.a42r.pevplugshare.data.remote.TokenManager
import com.a42r.pevplugshare.domain.repository.AuthRepository
import com.a42r.pevplugshare.ui.settings.model.AiModel

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class SetupWizardViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val tokenManager: TokenManager
) : ViewModel() {

    companion object {
        /**
         * Count of wizard pages. It sizes the completion array and bounds every navigation call,
         * so step indices run from 0 to 8.
         */
        const val TOTAL_STEPS = 9
    }

    // ---- Wizard navigation ----

    private val _currentStep = MutableStateFlow(0)
    val currentStep: StateFlow<Int> = _currentStep

    /**
     * Holds one flag per step index, all false at the start. The whole array is replaced on each
     * change rather than edited in place.
     */
    private val _stepCompleted = MutableStateFlow(BooleanArray(TOTAL_STEPS) { false })
    val stepCompleted: StateFlow<BooleanArray> = _stepCompleted

    // ---- Step 1: OsmAnd ----

    private val _osmandInstalled = MutableStateFlow(false)
    val osmandInstalled: StateFlow<Boolean> = _osmandInstalled

    // ---- Step 2: Login ----

    private val _loginState = MutableStateFlow<WizardLoginState>(WizardLoginState.Idle)
    val loginState: StateFlow<WizardLoginState> = _loginState

    // ---- Step 6: Verification ----

    private val _folderState = MutableStateFlow<FolderVerificationState>(FolderVerificationState.Idle)
    val folderState: StateFlow<FolderVerificationState> = _folderState

    private val _selectedCategory = MutableStateFlow<String?>(null)
    val selectedCategory: StateFlow<String?> = _selectedCategory

    // ---- Step 7: AI Features ----

    private val _openRouterConnected = MutableStateFlow(false)
    val openRouterConnected: StateFlow<Boolean> = _openRouterConnected

    private val _selectedModel = MutableStateFlow<AiModel?>(null)
    val selectedModel: StateFlow<AiModel?> = _selectedModel

    private val _skippedAi = MutableStateFlow(false)
    val skippedAi: StateFlow<Boolean> = _skippedAi

    // ---- Navigation ----

    fun goToStep(step: Int) {
        // Out-of-range indices such as -1 or 9 are ignored, and the current step stays unchanged.
        if (step in 0 until TOTAL_STEPS) {
            _currentStep.value = step
        }
    }

    fun nextStep() {
        // On the last page (8), next would be 9, so the call does nothing.
        val next = _currentStep.value + 1
        if (next < TOTAL_STEPS) {
            _currentStep.value = next
        }
    }

    fun previousStep() {
        // On the first page, prev is -1, so the step stays at 0.
        val prev = _currentStep.value - 1
        if (prev >= 0) {
            _currentStep.value = prev
        }
    }

    fun markStepCompleted(step: Int, completed: Boolean = true) {
        // Copying gives the flow a new array reference. A MutableStateFlow skips values equal to
        // its current one, and arrays compare by identity, so writing into the existing array and
        // reassigning it would emit nothing.
        val arr = _stepCompleted.value.copyOf()
        // An index outside the array leaves the flags untouched and publishes nothing.
        if (step in arr.indices) {
            arr[step] = completed
            _stepCompleted.value = arr
        }
    }

    // ---- Step 1: OsmAnd ----

    fun setOsmandInstalled(installed: Boolean) {
        _osmandInstalled.value = installed
    }

    // ---- Step 2: Login ----

    fun loginToOsmand(username: String, password: String, rememberMe: Boolean = true) {
        viewModelScope.launch {
            // Loading is published before any network call, and each path below then sets either
            // Success or Error.
            _loginState.value = WizardLoginState.Loading
            try {
                authRepository.loginWithWebApi(username, password, rememberMe)
                    .onSuccess { email ->
                        // Verify session
                        val verifyResult = authRepository.getFavoritesCategories()
                        // A successful login alone is not accepted. The session counts only if
                        // fetching favourites categories with it also succeeds.
                        if (verifyResult.isSuccess) {
                            // Prefers the username already stored by TokenManager and falls back
                            // to the email returned by the login call.
                            val displayEmail = tokenManager.getUsername() ?: email
                            tokenManager.setOsmandConnected(true, displayEmail)
                            _loginState.value = WizardLoginState.Success
                        } else {
                            _loginState.value = WizardLoginState.Error("Failed to verify session")
                        }
                    }
                    .onFailure { ex ->
                        val msg = ex.message ?: ""
                        // Classifies the failure by its message text, case-insensitively. For
                        // example, "Unable to resolve host x", "Read timeout" or "Connection
                        // refused" (which contains "connect") give the connection message.
                        // Anything else, including a null message, gives the wrong-credentials
                        // message.
                        val isNetwork = msg.contains("Unable to resolve host", ignoreCase = true)
                            || msg.contains("timeout", ignoreCase = true)
                            || msg.contains("connect", ignoreCase = true)
                        _loginState.value = if (isNetwork) {
                            WizardLoginState.Error("Connection failed — could not reach the OsmAnd Cloud server. Please check your internet connection.")
                        } else {
                            WizardLoginState.Error("Login failed — the email or password is incorrect. Make sure you're using the same credentials from Step 3.")
                        }
                    }
            } catch (ex: Exception) {
                // Exceptions that are thrown, rather than returned as a failed Result, get the
                // same message classification as onFailure above.
                val msg = ex.message ?: ""
                val isNetwork = msg.contains("Unable to resolve host", ignoreCase = true)
                    || msg.contains("timeout", ignoreCase = true)
                    || msg.contains("connect", ignoreCase = true)
                _loginState.value = if (isNetwork) {
                    WizardLoginState.Error("Connection failed — could not reach the OsmAnd Cloud server. Please check your internet connection.")
                } else {
                    WizardLoginState.Error("Login failed — the email or password is incorrect. Make sure you're using the same credentials from Step 3.")
                }
            }
        }
    }

    /**
     * Sets Idle without touching TokenManager, so an earlier successful login stays recorded
     * there.
     */
    fun resetLoginState() {
        _loginState.value = WizardLoginState.Idle
    }

    // ---- Step 6: Verification ----

    fun verifyFolders() {
        viewModelScope.launch {
            _folderState.value = FolderVerificationState.Loading
            try {
                val result = authRepository.getFavoritesCategories()
                if (result.isSuccess) {
                    // Drops the default favourites folder in either spelling, compared in lower
                    // case, as well as empty names. For example, ["Favorites", "Chargers", ""]
                    // leaves ["Chargers"] and gives Found, while ["FAVOURITES"] leaves nothing and
                    // gives NotFound.
                    val categories = result.getOrThrow().filter {
                        it.lowercase() != "favorites" && it.lowercase() != "favourites" && it.isNotEmpty()
                    }
                    _folderState.value = if (categories.isNotEmpty()) {
                        FolderVerificationState.Found(categories)
                    } else {
                        FolderVerificationState.NotFound
                    }
                } else {
                    // A failed Result with no message still yields an Error, with the generic
                    // text.
                    val error = result.exceptionOrNull()?.message ?: "Verification failed"
                    _folderState.value = FolderVerificationState.Error(error)
                }
            } catch (e: Exception) {
                _folderState.value = FolderVerificationState.Error(e.message ?: "Unknown error")
            }
        }
    }

    fun selectCategory(category: String) {
        _selectedCategory.value = category
        // The flow feeds the UI, while the same name is also handed to
        // TokenManager.saveSelectedCategory.
        tokenManager.saveSelectedCategory(category)
    }

    // ---- Step 7: AI Features ----

    fun setOpenRouterConnected(connected: Boolean) {
        _openRouterConnected.value = connected
    }

    fun setSelectedModel(model: AiModel?) {
        _selectedModel.value = model
    }

    fun skipAi() {
        // Nothing in this class resets the flag, so once skipped it stays true for the life of the
        // view model.
        _skippedAi.value = true
    }
}
