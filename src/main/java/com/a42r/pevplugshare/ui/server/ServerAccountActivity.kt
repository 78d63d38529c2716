/*
 * Manages the link between this app and a user-chosen server, using Google sign-in to get an ID
 * token that the view model exchanges for a connection. The sign-in button checks the URL field,
 * then launches Google's sign-in intent. The result callback passes the token and URL to the view
 * model, whose state flow then drives which section of the screen is visible. The sign-in client
 * and views must be set up before state is collected, since every state handler touches the views.
 */
package com.a42r.pevplugshare.ui.server

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.a42r.pevplugshare.R
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * Server account management screen.
 *
 * - Disconnected: shows server URL input + "Sign in with Google" button.
 * - Loading: shows progress indicator.
 * - Connected: shows server URL, email, display name + sync and disconnect buttons.
 */
@AndroidEntryPoint
class ServerAccountActivity : Hilt_ServerAccountActivity() {

    /**
     * Source of truth for the screen: connectWithGoogle and disconnect change it, and observeState
     * renders each state it emits.
     */
    private val viewModel: ServerAccountViewModel by viewModels()

    /**
     * Set in setupGoogleSignIn during onCreate, before any click can read its signInIntent.
     */
    private lateinit var googleSignInClient: GoogleSignInClient

    // Views — disconnected state
    private lateinit var disconnectedContainer: LinearLayout
    private lateinit var serverUrlLayout: TextInputLayout
    private lateinit var serverUrlInput: TextInputEditText
    private lateinit var signInButton: Button

    // Views — connected state
    private lateinit var connectedContainer: LinearLayout
    private lateinit var connectedServerUrl: TextView
    private lateinit var connectedEmail: TextView
    private lateinit var connectedDisplayName: TextView
    private lateinit var syncButton: Button
    private lateinit var disconnectButton: Button

    // Views — loading / error
    private lateinit var loadingProgress: ProgressBar
    private lateinit var errorContainer: LinearLayout
    private lateinit var errorText: TextView

    /**
     * Declared as a field so it is registered before the activity starts, as the Activity Result
     * API requires.
     */
    private val signInLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result ->
        val task = GoogleSignIn.getSignedInAccountFromIntent(result.data)
        // A failed or cancelled sign-in makes getResult throw, so it is reported by the catch
        // below rather than the token check.
        try {
            val account = task.getResult(Exception::class.java)
            val idToken = account?.idToken
            // The URL is read again from the field when the result arrives, so an edit made during
            // sign-in is what gets sent.
            val serverUrl = serverUrlInput.text?.toString()?.trim().orEmpty()
            // Both are required; a missing token or a cleared field both lead to the same message.
            if (idToken != null && serverUrl.isNotEmpty()) {
                viewModel.connectWithGoogle(serverUrl, idToken)
            } else {
                showError("Sign-in failed: could not get ID token")
            }
        } catch (e: Exception) {
            showError("Sign-in failed: ${e.message}")
        }
    }

    /**
     * The order matters: observeState comes last because the first collected state writes to
     * lateinit views, which would throw if bindViews had not yet run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_server_account)
        setupGoogleSignIn()
        bindViews()
        observeState()
    }

    private fun setupGoogleSignIn() {
        // requestIdToken with the server client ID makes the returned account carry an ID token
        // meant for that server, which is what connectWithGoogle receives.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.google_server_client_id))
            .requestEmail()
            .build()
        googleSignInClient = GoogleSignIn.getClient(this, gso)
    }

    private fun bindViews() {
        // Disconnected
        disconnectedContainer = findViewById(R.id.disconnectedContainer)
        serverUrlLayout = findViewById(R.id.serverUrlLayout)
        serverUrlInput = findViewById(R.id.serverUrlInput)
        signInButton = findViewById(R.id.signInButton)

        // Connected
        connectedContainer = findViewById(R.id.connectedContainer)
        connectedServerUrl = findViewById(R.id.connectedServerUrl)
        connectedEmail = findViewById(R.id.connectedEmail)
        connectedDisplayName = findViewById(R.id.connectedDisplayName)
        syncButton = findViewById(R.id.syncButton)
        disconnectButton = findViewById(R.id.disconnectButton)

        // Loading / error
        loadingProgress = findViewById(R.id.loadingProgress)
        errorContainer = findViewById(R.id.errorContainer)
        errorText = findViewById(R.id.errorText)

        // The URL is checked before sign-in starts. For example, "   " trims to empty, shows the
        // inline error and launches nothing.
        signInButton.setOnClickListener {
            val url = serverUrlInput.text?.toString()?.trim().orEmpty()
            if (url.isEmpty()) {
                serverUrlLayout.error = "Server URL is required"
                return@setOnClickListener
            }
            // Clears an error left by an earlier empty attempt.
            serverUrlLayout.error = null
            signInLauncher.launch(googleSignInClient.signInIntent)
        }

        syncButton.setOnClickListener {
            startActivity(Intent(this, SyncLocationActivity::class.java))
        }

        // Disconnect needs confirmation. Only the positive button calls the view model, and Cancel
        // with a null listener just dismisses the dialog.
        disconnectButton.setOnClickListener {
            AlertDialog.Builder(this)
                .setTitle("Disconnect from server?")
                .setMessage("You will need to sign in again to sync locations.")
                .setPositiveButton("Disconnect") { _, _ -> viewModel.disconnect() }
                .setNegativeButton("Cancel", null)
                .show()
        }
    }

    private fun observeState() {
        // Collection is tied to lifecycleScope, so it stops when the activity is destroyed. Each
        // emission fully replaces what the previous one showed.
        lifecycleScope.launch {
            viewModel.state.collect { state ->
                when (state) {
                    is ServerAccountViewModel.State.Disconnected -> showDisconnected()
                    is ServerAccountViewModel.State.Loading -> showLoading()
                    is ServerAccountViewModel.State.Connected -> showConnected(state)
                    is ServerAccountViewModel.State.Error -> showError(state.message)
                }
            }
        }
    }

    /**
     * Each show method sets all four sections, so the screen never keeps visibility left over from
     * the previous state.
     */
    private fun showDisconnected() {
        disconnectedContainer.visibility = View.VISIBLE
        connectedContainer.visibility = View.GONE
        loadingProgress.visibility = View.GONE
        errorContainer.visibility = View.GONE
    }

    private fun showLoading() {
        disconnectedContainer.visibility = View.GONE
        connectedContainer.visibility = View.GONE
        loadingProgress.visibility = View.VISIBLE
        errorContainer.visibility = View.GONE
    }

    /**
     * The text fields are filled on every Connected emission, so they always reflect the latest
     * state values.
     */
    private fun showConnected(state: ServerAccountViewModel.State.Connected) {
        disconnectedContainer.visibility = View.GONE
        connectedContainer.visibility = View.VISIBLE
        loadingProgress.visibility = View.GONE
        errorContainer.visibility = View.GONE
        connectedServerUrl.text = state.serverUrl
        connectedEmail.text = state.email
        connectedDisplayName.text = state.displayName
    }

    /**
     * Also called directly by the sign-in callback, which leaves the view model state unchanged,
     * so the next state emission replaces this message.
     */
    private fun showError(message: String) {
        loadingProgress.visibility = View.GONE
        errorContainer.visibility = View.VISIBLE
        errorText.text = message
        // Keep the input form visible so the user can retry
        disconnectedContainer.visibility = View.VISIBLE
        connectedContainer.visibility = View.GONE
    }
}
