package com.a42r.pevplugshare.ui.sharing

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope

import com.a42r.pevplugshare.R
import com.a42r.pevplugshare.data.api.ServerLocation

import dagger.hilt.android.AndroidEntryPoint

import kotlinx.coroutines.launch

/**
 * Handles share deep links.
 * Resolves the direct share token via the server API and shows location details.
 */
@AndroidEntryPoint
class DeepLinkHandlerActivity : Hilt_DeepLinkHandlerActivity() {

    private val viewModel: DeepLinkViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deep_link_handler)

        val loadingProgress = findViewById<ProgressBar>(R.id.loadingProgress)
        val statusText = findViewById<TextView>(R.id.statusText)

        val data = intent?.data
        if (data == null) {
            Toast.makeText(this, "Invalid link", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // The token is the link's final path segment, so a path ending in /share/abc123 gives
        // "abc123". A missing or blank segment closes the activity.
        val token = data.lastPathSegment
        if (token.isNullOrBlank()) {
            Toast.makeText(this, "Invalid share link", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // Observe loading
        lifecycleScope.launch {
            viewModel.loading.collect { isLoading ->
                loadingProgress.visibility = if (isLoading) View.VISIBLE else View.GONE
            }
        }

        // Observe error
        lifecycleScope.launch {
            // A null error is ignored, so once the status text is shown it stays visible.
            viewModel.error.collect { error ->
                if (error != null) {
                    statusText.text = error
                    statusText.visibility = View.VISIBLE
                }
            }
        }

        // Observe location and show detail dialog when loaded
        lifecycleScope.launch {
            // A StateFlow gives each new collector its current value, so a recreated activity
            // shows the dialog again from the retained view model.
            viewModel.location.collect { location ->
                if (location != null) {
                    showLocationDetail(location)
                }
            }
        }

        viewModel.resolveToken(token)
    }

    fun showLocationDetail(location: ServerLocation) {
        // Fields join into text such as "Near park\n12 Main St, Suburb VIC\n\nHours:
        // 24/7\nSockets: Type 2". Blank fields are left out along with their separators.
        val message = buildString {
            append(location.description ?: "")
            if (!location.streetAddress.isNullOrBlank()) {
                if (isNotEmpty()) append("\n")
                append(location.streetAddress)
            }
            if (!location.suburb.isNullOrBlank()) {
                if (!location.streetAddress.isNullOrBlank()) append(", ") else if (isNotEmpty()) append("\n")
                append(location.suburb)
            }
            if (!location.state.isNullOrBlank()) {
                append(" ${location.state}")
            }
            if (!location.openingHours.isNullOrBlank()) {
                if (isNotEmpty()) append("\n\n")
                append("Hours: ${location.openingHours}")
            }
            if (!location.socketTypes.isNullOrBlank()) {
                if (isNotEmpty()) append("\n")
                append("Sockets: ${location.socketTypes}")
            }
        }

        // Both OK and cancelling finish the activity, so closing the dialog ends the link flow.
        AlertDialog.Builder(this)
            .setTitle(location.name)
            .setMessage(message)
            .setPositiveButton("OK") { _, _ -> finish() }
            .setOnCancelListener { finish() }
            .show()
    }
}
