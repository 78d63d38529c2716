/*
 * Android login screen that decides where the user goes next and drives the login form from a view
 * model's state. onCreate reads two intent extras. It may show a background-authentication error
 * modal, with a 15-second auto-dismiss timer. Unless reconnecting, it then launches a coroutine
 * that skips ahead on a valid session token or starts auto-login with stored credentials. Login
 * attempts from the form, auto-login and skipping all end in the loginState collector or a dialog.
 * Each successful path leaves for either the AI welcome screen or the main screen, chosen by a
 * shared-preferences flag.
 */
package com.a42r.pevplugshare.ui.auth

import android.content.Intent
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.a42r.pevplugshare.databinding.ActivityLoginBinding
import com.a42r.pevplugshare.ui.ai.AiWelcomeActivity
import com.a42r.pevplugshare.ui.main.MainActivity
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Login screen for OSMAnd authentication.
 */
@AndroidEntryPoint
class LoginActivity : Hilt_LoginActivity() {

    /**
     * Supplies the session and credential checks, the login calls and the loginState flow that
     * onCreate collects; the viewModels delegate keeps it across configuration changes.
     */
    private val viewModel: LoginViewModel by viewModels()
    private lateinit var binding: ActivityLoginBinding
    /**
     * Set to true only by the warning dialog's positive button. While the checkbox is checked and
     * this is false, the login button stays disabled.
     */
    private var rememberMeConfirmed = false
    /**
     * Kept so the Close button and onDestroy can reach the modal and its timer after they are
     * created.
     */
    private var authErrorDialog: AlertDialog? = null
    private var authErrorDismissTimer: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Check if we're reconnecting to OSMAnd
        val isReconnecting = intent?.getBooleanExtra("isReconnecting", false) ?: false

        // Check if we should show authentication error modal
        val showAuthErrorModal = intent?.getBooleanExtra("showAuthErrorModal", false) ?: false
        // The modal is shown before the session check runs, so both can be in progress at once.
        if (showAuthErrorModal) {
            showBackgroundAuthenticationFailedModal()
        }

        // Check if we have a valid session token
        if (!isReconnecting) {
            // A valid session token takes precedence over stored credentials. If neither is found,
            // the coroutine ends and the form stays on screen for manual login.
            lifecycleScope.launch {
                if (viewModel.hasValidSessionToken()) {
                    if (!hasSeenAiWelcome()) {
                        // This re-checks the activity state because the suspend call above may
                        // resume after the activity has begun finishing.
                        if (!isFinishing && !isDestroyed) {
                            val intent = Intent(this@LoginActivity, AiWelcomeActivity::class.java)
                            startActivity(intent)
                            finish()
                        }
                    } else {
                        if (!isFinishing && !isDestroyed) {
                            val intent = Intent(this@LoginActivity, MainActivity::class.java)
                            startActivity(intent)
                            finish()
                        }
                    }
                    // Returning here skips the stored-credentials check once navigation has been
                    // triggered.
                    return@launch
                }

                // Check if we have stored credentials for auto-login
                if (viewModel.hasStoredCredentials()) {
                    // This hides the form before the attempt. The result arrives through the
                    // loginState collector, not through a return value.
                    showAutoLoginState()
                    viewModel.attemptAutoLogin()
                    return@launch
                }
            }
        }

        // Watch for remember me checkbox changes
        binding.rememberMeCheckbox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked && !rememberMeConfirmed) {
                // Checking the box blocks login until the warning dialog is answered. The dialog's
                // Cancel path unchecks the box in code, which fires this listener again through
                // the second branch.
                binding.loginButton.isEnabled = false
                showRememberMeWarning()
            } else if (!isChecked) {
                binding.loginButton.isEnabled = true
                rememberMeConfirmed = false
            }
        }

        binding.loginButton.setOnClickListener {
            // The username is trimmed but the password is not, so leading or trailing spaces stay
            // part of the password.
            val username = binding.usernameInput.text?.toString()?.trim()
            val password = binding.passwordInput.text?.toString()
            val rememberMe = binding.rememberMeCheckbox.isChecked

            // Fields are validated in order. An empty username returns before the password is
            // checked, so at most one field error appears per click.
            if (username.isNullOrEmpty()) {
                binding.usernameLayout.error = "Email is required"
                return@setOnClickListener
            }

            if (password.isNullOrEmpty()) {
                binding.passwordLayout.error = "Password is required"
                return@setOnClickListener
            }

            // Old errors are cleared only once both fields pass.
            binding.usernameLayout.error = null
            binding.passwordLayout.error = null

            viewModel.loginWithCredentials(username, password, rememberMe)
        }

        // Skip login button
        binding.skipLoginButton.setOnClickListener {
            showSkipLoginConfirmation()
        }

        // Observe login state
        lifecycleScope.launch {
            // This collects for the activity's lifetime and maps each state onto the enabled state
            // and visibility of the controls.
            viewModel.loginState.collect { state ->
                when (state) {
                    is LoginState.Idle -> {
                        binding.loginButton.isEnabled = true
                        binding.usernameInput.isEnabled = true
                        binding.passwordInput.isEnabled = true
                        binding.rememberMeCheckbox.isEnabled = true
                        binding.progressBar.visibility = View.GONE
                        binding.statusText.visibility = View.GONE
                    }

                    is LoginState.Loading -> {
                        // Inputs are locked while a request is in flight, which prevents a second
                        // submit.
                        binding.loginButton.isEnabled = false
                        binding.usernameInput.isEnabled = false
                        binding.passwordInput.isEnabled = false
                        binding.rememberMeCheckbox.isEnabled = false
                        binding.progressBar.visibility = View.VISIBLE
                        binding.statusText.visibility = View.GONE
                    }

                    is LoginState.Success -> {
                        binding.progressBar.visibility = View.GONE
                        binding.statusText.visibility = View.GONE
                        // Check if user has seen AI welcome screen
                        if (!isFinishing && !isDestroyed) {
                            // The same routing rule is used at startup and in the skip dialog: the
                            // main screen if the welcome flag is set, otherwise the AI welcome
                            // screen.
                            val nextActivity = if (hasSeenAiWelcome()) {
                                MainActivity::class.java
                            } else {
                                AiWelcomeActivity::class.java
                            }
                            val intent = Intent(this@LoginActivity, nextActivity)
                            startActivity(intent)
                            finish()
                        }
                    }

                    is LoginState.Error -> {
                        // Error restores every control that Loading disabled.
                        binding.loginButton.isEnabled = true
                        binding.usernameInput.isEnabled = true
                        binding.passwordInput.isEnabled = true
                        binding.rememberMeCheckbox.isEnabled = true
                        binding.progressBar.visibility = View.GONE
                        binding.statusText.visibility = View.GONE
                        Toast.makeText(this@LoginActivity, state.message, Toast.LENGTH_LONG).show()

                        // If auto-login failed, show login form
                        showLoginForm()
                    }
                }
            }
        }
    }

    /**
     * The dialog has three exits. Confirming unlocks login with remember-me kept. Cancel and
     * back/outside both uncheck the box and unlock login.
     */
    private fun showRememberMeWarning() {
        val dialog = AlertDialog.Builder(this)
            .setTitle("⚠️ Security Warning")
            .setMessage(
                "IMPORTANT SECURITY NOTICE\n\n" +
                "You have chosen to save your login credentials.\n\n" +
                "What this means:\n" +
                "• Your username and password will be stored on this device\n" +
                "• The app will automatically log you in when opened\n" +
                "• Credentials are encrypted using AES-256 encryption\n" +
                "• Data is stored in secure Android storage\n\n" +
                "SECURITY RISKS:\n" +
                "• If someone gains physical access to your unlocked device, " +
                "they may be able to access your account\n" +
                "• If your device is rooted or compromised, stored credentials may be at risk\n" +
                "• You should only enable this on devices you personally control and trust\n\n" +
                "RECOMMENDATIONS:\n" +
                "• Use device lock screen protection (PIN/Pattern/Biometric)\n" +
                "• Do not enable on shared or public devices\n" +
                "• Disable if device is lost or stolen (change password)\n\n" +
                "Do you understand the risks and wish to continue?"
            )
            .setPositiveButton("I Understand, Continue") { _, _ ->
                rememberMeConfirmed = true
                binding.loginButton.isEnabled = true
                Toast.makeText(this, "Remember me enabled. You can now login.", Toast.LENGTH_SHORT).show()
            }
            .setNegativeButton("Cancel") { _, _ ->
                binding.rememberMeCheckbox.isChecked = false
                rememberMeConfirmed = false
                binding.loginButton.isEnabled = true
            }
            .setOnCancelListener {
                // This runs when the dialog is dismissed with back or by touching outside, which
                // setCancelable(true) allows.
                binding.rememberMeCheckbox.isChecked = false
                rememberMeConfirmed = false
                binding.loginButton.isEnabled = true
            }
            .setCancelable(true)
            .create()

        // The message view is looked up only after show(), once the dialog's layout exists; it may
        // still be null, so the lookup uses a safe call.
        dialog.show()

        // Make the message scrollable
        val messageView = dialog.findViewById<TextView>(android.R.id.message)
        messageView?.apply {
            // Limiting the text to 8 lines with a scrolling movement method lets the long notice
            // scroll inside the dialog.
            maxLines = 8
            isVerticalScrollBarEnabled = true
            movementMethod = ScrollingMovementMethod()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clean up timer when activity is destroyed
        authErrorDismissTimer?.cancel()
        authErrorDialog?.dismiss()
    }

    /**
     * The modal cannot be cancelled, so only the Close button or the timer below dismisses it.
     */
    private fun showBackgroundAuthenticationFailedModal() {
        // Show modal that requires user to manually dismiss with Close
        val dialog = AlertDialog.Builder(this)
            .setTitle("Authentication Failed")
            .setMessage("Background authentication failed. Please log in again.")
            .setPositiveButton("Close") { dialogInterface, _ ->
                dialogInterface.dismiss()
                // Cancel the auto-dismiss timer since user manually closed it
                authErrorDismissTimer?.cancel()
            }
            .setCancelable(false)  // Modal: cannot dismiss by clicking outside
            .create()

        authErrorDialog = dialog
        dialog.show()

        // Auto-dismiss and show login form after 15 seconds if user doesn't click Close
        authErrorDismissTimer = lifecycleScope.launch {
            // The delay is 15000 ms.
            delay(15000) // 15 seconds
            // If Close was pressed at, say, 5 s, the timer was cancelled and this never runs. If
            // it was not pressed, the dialog is still showing at 15 s, so it is dismissed and the
            // form is restored.
            if (!isFinishing && !isDestroyed && authErrorDialog?.isShowing == true) {
                authErrorDialog?.dismiss()
                showLoginForm()
            }
        }
    }

    /**
     * This hides the inputs during auto-login. The skip button's visibility is left as it is.
     */
    private fun showAutoLoginState() {
        binding.usernameLayout.visibility = View.GONE
        binding.passwordLayout.visibility = View.GONE
        binding.rememberMeCheckbox.visibility = View.GONE
        binding.loginButton.visibility = View.GONE
        binding.progressBar.visibility = View.VISIBLE
        binding.statusText.visibility = View.VISIBLE
        binding.statusText.text = "Logging in..."
    }

    /**
     * Progress bar visibility is not changed here; callers set it themselves.
     */
    private fun showLoginForm() {
        binding.usernameLayout.visibility = View.VISIBLE
        binding.passwordLayout.visibility = View.VISIBLE
        binding.rememberMeCheckbox.visibility = View.VISIBLE
        binding.loginButton.visibility = View.VISIBLE
        binding.statusText.visibility = View.GONE
    }

    private fun showSkipLoginConfirmation() {
        val dialog = AlertDialog.Builder(this)
            .setTitle("Use Local Database Only?")
            .setMessage(
                "You are about to skip OSMAnd login and use the app with local database only.\n\n" +
                "Features available:\n" +
                "✓ Add and edit charging locations\n" +
                "✓ View locations on map\n" +
                "✓ Navigate to locations\n" +
                "✓ All data stored locally on your device\n\n" +
                "Features NOT available without OSMAnd:\n" +
                "✗ Sync locations across devices\n" +
                "✗ Cloud backup\n" +
                "✗ Share with other users\n\n" +
                "You can connect to OSMAnd later from the menu."
            )
            .setPositiveButton("Continue Without OSMAnd") { _, _ ->
                // Navigate to MainActivity or AiWelcomeActivity
                if (!isFinishing && !isDestroyed) {
                    val nextActivity = if (hasSeenAiWelcome()) {
                        MainActivity::class.java
                    } else {
                        AiWelcomeActivity::class.java
                    }
                    val intent = Intent(this, nextActivity)
                    startActivity(intent)
                    finish()
                }
            }
            .setNegativeButton("Cancel", null)
            .create()

        dialog.show()
    }

    /**
     * The flag defaults to false, so the AI welcome screen is chosen until the flag is set to
     * true.
     */
    private fun hasSeenAiWelcome(): Boolean {
        val prefs = getSharedPreferences("ai_welcome_prefs", MODE_PRIVATE)
        return prefs.getBoolean("has_seen_ai_welcome", false)
    }
}
