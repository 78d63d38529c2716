/*
 * Shows a form where a user proposes changes to one charging location, with each current value
 * shown beside an input for its new value. onCreate reads the location id from the launch intent
 * and binds every view. It then starts collectors on the view model's loading, error, location and
 * submitted streams, and only after that asks the view model to load the location. The submit
 * button passes the id and all eight inputs as strings to the view model. A non-null submitted
 * value shows a toast, clears that value and closes the screen.
 */
package com.a42r.pevplugshare.ui.suggestions

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.a42r.pevplugshare.R
import com.a42r.pevplugshare.data.api.ServerLocation
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class SuggestionComposerActivity : Hilt_SuggestionComposerActivity() {

    /**
     * viewModels() scopes the view model to this activity, so its state outlives recreation of the
     * activity on configuration changes.
     */
    val viewModel: SuggestionComposerViewModel by viewModels()

    private lateinit var toolbar: MaterialToolbar
    lateinit var loadingProgress: ProgressBar
    lateinit var errorText: TextView
    private lateinit var currentNameLabel: TextView
    private lateinit var newNameInput: TextInputEditText
    private lateinit var currentDescriptionLabel: TextView
    private lateinit var newDescriptionInput: TextInputEditText
    private lateinit var currentOpeningHoursLabel: TextView
    private lateinit var newOpeningHoursInput: TextInputEditText
    private lateinit var currentSocketTypesLabel: TextView
    private lateinit var newSocketTypesInput: TextInputEditText
    private lateinit var currentHasFeeLabel: TextView
    private lateinit var newHasFeeInput: TextInputEditText
    private lateinit var currentChargingCostsLabel: TextView
    private lateinit var newChargingCostsInput: TextInputEditText
    private lateinit var currentPublicPrivateLabel: TextView
    private lateinit var newPublicPrivateInput: TextInputEditText
    private lateinit var messageInput: TextInputEditText
    lateinit var submitButton: MaterialButton

    /**
     * This stays empty only when the launch intent lacked the extra, and onCreate then finishes
     * the screen before any view is bound.
     */
    private var locationId: String = ""

    companion object {
        const val EXTRA_LOCATION_ID = "locationId"

        /**
         * Builds an explicit intent with the id stored under EXTRA_LOCATION_ID, the same key
         * onCreate reads back.
         */
        fun start(context: Context, locationId: String) {
            val intent = Intent(context, SuggestionComposerActivity::class.java).apply {
                putExtra(EXTRA_LOCATION_ID, locationId)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_suggestion_composer)

        locationId = intent.getStringExtra(EXTRA_LOCATION_ID) ?: ""
        // An absent extra becomes "", so a missing id and an empty id both end the screen with a
        // toast. The return stops view binding and loadLocation from running for a screen that is
        // already finishing.
        if (locationId.isEmpty()) {
            Toast.makeText(this, "No location specified", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }

        loadingProgress = findViewById(R.id.loadingProgress)
        errorText = findViewById(R.id.errorText)
        currentNameLabel = findViewById(R.id.currentNameLabel)
        newNameInput = findViewById(R.id.newNameInput)
        currentDescriptionLabel = findViewById(R.id.currentDescriptionLabel)
        newDescriptionInput = findViewById(R.id.newDescriptionInput)
        currentOpeningHoursLabel = findViewById(R.id.currentOpeningHoursLabel)
        newOpeningHoursInput = findViewById(R.id.newOpeningHoursInput)
        currentSocketTypesLabel = findViewById(R.id.currentSocketTypesLabel)
        newSocketTypesInput = findViewById(R.id.newSocketTypesInput)
        currentHasFeeLabel = findViewById(R.id.currentHasFeeLabel)
        newHasFeeInput = findViewById(R.id.newHasFeeInput)
        currentChargingCostsLabel = findViewById(R.id.currentChargingCostsLabel)
        newChargingCostsInput = findViewById(R.id.newChargingCostsInput)
        currentPublicPrivateLabel = findViewById(R.id.currentPublicPrivateLabel)
        newPublicPrivateInput = findViewById(R.id.newPublicPrivateInput)
        messageInput = findViewById(R.id.messageInput)
        submitButton = findViewById(R.id.submitButton)

        // Null editor text is turned into "", so submitSuggestion always receives non-null
        // strings. An untouched field arrives as "", and what that means is decided by the view
        // model.
        submitButton.setOnClickListener {
            viewModel.submitSuggestion(
                locationId,
                newNameInput.text?.toString() ?: "",
                newDescriptionInput.text?.toString() ?: "",
                newOpeningHoursInput.text?.toString() ?: "",
                newSocketTypesInput.text?.toString() ?: "",
                newHasFeeInput.text?.toString() ?: "",
                newChargingCostsInput.text?.toString() ?: "",
                newPublicPrivateInput.text?.toString() ?: "",
                messageInput.text?.toString() ?: ""
            )
        }

        // The collectors write to the lateinit views, so they are started only after every view is
        // bound. Otherwise a value delivered at once on collection would touch an uninitialised
        // field.
        observeState()
        viewModel.loadLocation(locationId)
    }

    private fun observeState() {
        // Each stream gets its own coroutine because collect suspends for as long as the flow is
        // collected. lifecycleScope cancels all four when the activity is destroyed.
        lifecycleScope.launch {
            viewModel.loading.collect { loading ->
                loadingProgress.isVisible = loading
                // While the view model reports loading, the button is disabled, so a tap cannot
                // start another submission.
                submitButton.isEnabled = !loading
            }
        }

        lifecycleScope.launch {
            viewModel.error.collect { error ->
                if (error != null) {
                    errorText.isVisible = true
                    errorText.text = error
                } else {
                    errorText.isVisible = false
                }
            }
        }

        lifecycleScope.launch {
            viewModel.location.collect { location ->
                if (location != null) {
                    populateCurrentValues(location)
                }
            }
        }

        lifecycleScope.launch {
            viewModel.submitted.collect { suggestion ->
                if (suggestion != null) {
                    Toast.makeText(this@SuggestionComposerActivity, "Suggestion submitted!", Toast.LENGTH_SHORT).show()
                    viewModel.clearSubmitted()
                    finish()
                }
            }
        }
    }

    /**
     * Each label reads "Current: " plus the server value. Nullable fields fall back to "(none)",
     * and hasFee is shown through toString, so false gives "Current: false". name has no fallback
     * and is printed as it is.
     */
    fun populateCurrentValues(location: ServerLocation) {
        currentNameLabel.text = "Current: ${location.name}"
        currentDescriptionLabel.text = "Current: ${location.description ?: "(none)"}"
        currentOpeningHoursLabel.text = "Current: ${location.openingHours ?: "(none)"}"
        currentSocketTypesLabel.text = "Current: ${location.socketTypes ?: "(none)"}"
        currentHasFeeLabel.text = "Current: ${location.hasFee?.toString() ?: "(none)"}"
        currentChargingCostsLabel.text = "Current: ${location.chargingCosts ?: "(none)"}"
        currentPublicPrivateLabel.text = "Current: ${location.publicPrivate ?: "(none)"}"
    }
}
