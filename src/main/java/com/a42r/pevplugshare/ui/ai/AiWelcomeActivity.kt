package com.a42r.pevplugshare.ui.ai

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.a42r.pevplugshare.data.remote.TokenManager
import com.a42r.pevplugshare.databinding.ActivityAiWelcomeBinding
import com.a42r.pevplugshare.ui.main.MainActivity
import com.a42r.pevplugshare.ui.oauth.OAuthActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class AiWelcomeActivity : Hilt_AiWelcomeActivity() {
    private lateinit var binding: ActivityAiWelcomeBinding

    @Inject
    lateinit var tokenManager: TokenManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAiWelcomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupButtons()
    }

    private fun setupButtons() {
        binding.getApiKeyButton.setOnClickListener {
            openOpenRouterSignup()
        }

        binding.setupLaterButton.setOnClickListener {
            skipAiSetup()
        }
    }

    /**
     * Marks the welcome as seen before leaving, so it is recorded whichever button is pressed.
     * finish() takes this screen off the back stack.
     */
    private fun openOpenRouterSignup() {
        // Mark that user has seen the welcome
        markAiWelcomeAsSeen()

        // Navigate to the OAuth activity where AI connection can be set up
        val intent = Intent(this, OAuthActivity::class.java)
        // The extra key must match the one OAuthActivity reads.
        intent.putExtra("from_first_launch", true)
        startActivity(intent)
        finish()
    }

    private fun skipAiSetup() {
        // Mark that user has seen the welcome (but skipped)
        markAiWelcomeAsSeen()

        // Continue to main app
        proceedToMainActivity()
    }

    /**
     * The file and key names must match wherever this flag is read to decide whether to show the
     * welcome again. apply() updates memory right away, so the flag holds even though finish()
     * follows at once.
     */
    private fun markAiWelcomeAsSeen() {
        getSharedPreferences("ai_welcome_prefs", MODE_PRIVATE)
            .edit()
            .putBoolean("has_seen_ai_welcome", true)
            .apply()
    }

    private fun proceedToMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    /**
     * super is never called, so Back cannot close this screen without a choice being recorded.
     */
    override fun onBackPressed() {
        // User must choose one of the options to continue
        Toast.makeText(this, "Please choose an option to continue", Toast.LENGTH_SHORT).show()
    }
}
