/*
 * Routes app launch to the setup wizard, login, AI welcome or main screen after a one-second
 * splash. The checks run in a fixed order: first run, then whether a session token exists, then
 * whether the session validates, then auto-login with stored credentials. Session validation
 * counts as passed only when SplashViewModel gets a non-empty favorites category list back. Every
 * branch checks that the activity is still alive, starts one destination and finishes the splash
 * so it leaves the back stack. Any exception that escapes falls back to LoginActivity.
 */
package com.a42r.pevplugshare.ui.auth

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.a42r.pevplugshare.databinding.ActivitySplashBinding
import com.a42r.pevplugshare.ui.ai.AiWelcomeActivity
import com.a42r.pevplugshare.ui.main.MainActivity
import com.a42r.pevplugshare.ui.wizard.SetupWizardActivity
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@AndroidEntryPoint
class SplashActivity : Hilt_SplashActivity() {

    private lateinit var binding: ActivitySplashBinding
    /**
     * The view model is scoped to this activity, but each onCreate launches a new routing
     * coroutine, so a recreated activity repeats the delay and every check.
     */
    private val viewModel: SplashViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // lifecycleScope cancels this coroutine when the activity is destroyed, which stops the
        // delay and any suspended repository call partway.
        lifecycleScope.launch {
            try {
                delay(1000)

                // The user may have left during the delay, so nothing is started for an activity
                // that is already finishing.
                if (isFinishing || isDestroyed) return@launch

                // Check if first run
                val isFirstRun = SetupWizardActivity.isFirstRun(this@SplashActivity)
                // A first run goes to the wizard whatever the stored session or credential state
                // is.
                if (isFirstRun) {
                    // Navigate to setup wizard
                    startActivity(Intent(this@SplashActivity, SetupWizardActivity::class.java))
                    finish()
                    return@launch
                }

                // Check for a session cookie
                val hasSessionCookie = viewModel.hasSessionCookie()
                
                // This only tests that a token exists; whether it is still accepted is decided
                // later by validateSessionInBackground.
                if (!hasSessionCookie) {
                    // No session token exists - navigate to LoginActivity immediately
                    Log.d("SplashActivity", "No session cookie found")
                    if (!isFinishing && !isDestroyed) {
                        startActivity(Intent(this@SplashActivity, LoginActivity::class.java))
                        finish()
                    }
                    return@launch
                }

                // Session cookie exists, check if valid
                Log.d("SplashActivity", "Session cookie found, validating in background...")
                
                // This is true only when the category fetch succeeds with at least one category. A
                // session that is accepted but has zero categories is treated as invalid and goes
                // to the credential path.
                val isSessionValid = viewModel.validateSessionInBackground()
                
                if (isSessionValid) {
                    // Session is valid - navigate to MainActivity directly (skip login screen)
                    Log.d("SplashActivity", "Session valid, navigating to MainActivity")
                    // The guard is repeated because the network call above can outlast the
                    // activity.
                    if (!isFinishing && !isDestroyed) {
                        // First-time users: show AI welcome screen before Main
                        val destination = if (hasSeenAiWelcome()) MainActivity::class.java else AiWelcomeActivity::class.java
                        startActivity(Intent(this@SplashActivity, destination))
                        finish()
                    }
                    return@launch
                } else {
                    // Session is invalid, check for stored credentials
                    Log.d("SplashActivity", "Session invalid, checking for stored credentials")
                    
                    val hasCredentials = viewModel.hasStoredCredentials()
                    if (hasCredentials) {
                        // Credentials exist - attempt auto-login
                        Log.d("SplashActivity", "Found stored credentials, attempting auto-login...")
                        // This is true whenever autoLogin succeeds; the extra category fetch the
                        // view model makes afterwards does not change the result.
                        val autoLoginSuccess = viewModel.attemptAutoLoginInBackground()
                        
                        if (autoLoginSuccess) {
                            // Auto-login successful, navigate to MainActivity
                            Log.d("SplashActivity", "Auto-login successful, navigating to MainActivity")
                            if (!isFinishing && !isDestroyed) {
                                // First-time users: show AI welcome screen before Main
                                val destination = if (hasSeenAiWelcome()) MainActivity::class.java else AiWelcomeActivity::class.java
                                startActivity(Intent(this@SplashActivity, destination))
                                finish()
                            }
                            return@launch
                        } else {
                            // Auto-login failed, navigate to LoginActivity with error flag
                            Log.d("SplashActivity", "Auto-login failed, navigating to LoginActivity")
                            if (!isFinishing && !isDestroyed) {
                                val intent = Intent(this@SplashActivity, LoginActivity::class.java)
                                // Only the failed auto-login path adds this extra; the
                                // no-credentials and exception paths start LoginActivity without
                                // it.
                                intent.putExtra("showAuthErrorModal", true)
                                startActivity(intent)
                                finish()
                            }
                            return@launch
                        }
                    } else {
                        // No stored credentials, navigate to LoginActivity
                        Log.d("SplashActivity", "No stored credentials, navigating to LoginActivity")
                        if (!isFinishing && !isDestroyed) {
                            startActivity(Intent(this@SplashActivity, LoginActivity::class.java))
                            finish()
                        }
                        return@launch
                    }
                }
            } catch (e: Exception) {
                // This catches failures from isFirstRun or from repository calls that the view
                // model does not catch itself.
                Log.e("SplashActivity", "Error during splash screen: ${e.message}", e)
                // On error, navigate to login
                if (!isFinishing && !isDestroyed) {
                    startActivity(Intent(this@SplashActivity, LoginActivity::class.java))
                    finish()
                }
            }
        }
    }

    private fun hasSeenAiWelcome(): Boolean {
        // The prefs file is private to the app, and a missing key reads as false.
        return getSharedPreferences("ai_welcome_prefs", MODE_PRIVATE)
            .getBoolean("has_seen_ai_welcome", false)
    }
}
