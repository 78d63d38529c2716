/*
 * Lists incoming change suggestions from the view model and lets the user accept or reject pending
 * ones, with an optional note, through a dialog. onCreate binds the views, starts collectors on
 * the view model's loading, error and suggestions flows, and only then calls load, so the first
 * state changes already have observers. Each emitted suggestions list replaces the whole
 * RecyclerView adapter. The adapter's buttons open showResponseDialog, which sends the suggestion
 * id and note back to the view model's accept or reject.
 */
package com.a42r.pevplugshare.ui.suggestions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.a42r.pevplugshare.R
import com.a42r.pevplugshare.data.api.ServerChangeSuggestion
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import org.json.JSONObject

@AndroidEntryPoint
class IncomingSuggestionsActivity : Hilt_IncomingSuggestionsActivity() {

    private val viewModel: IncomingSuggestionsViewModel by viewModels()

    private lateinit var toolbar: MaterialToolbar
    private lateinit var loadingProgress: ProgressBar
    private lateinit var errorText: TextView
    private lateinit var emptyText: TextView
    private lateinit var suggestionsList: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_incoming_suggestions)

        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }

        loadingProgress = findViewById(R.id.loadingProgress)
        errorText = findViewById(R.id.errorText)
        emptyText = findViewById(R.id.emptyText)
        suggestionsList = findViewById(R.id.suggestionsList)

        suggestionsList.layoutManager = LinearLayoutManager(this)

        observeState()
        viewModel.load()
    }

    private fun observeState() {
        // Each collector is launched in lifecycleScope without a lifecycle-state gate, so it keeps
        // collecting until the activity is destroyed, including while it is stopped.
        lifecycleScope.launch {
            viewModel.loading.collect { loading ->
                loadingProgress.visibility = if (loading) View.VISIBLE else View.GONE
            }
        }

        lifecycleScope.launch {
            // A null error hides the text view, and any other value is shown as it is.
            viewModel.error.collect { error ->
                if (error != null) {
                    errorText.visibility = View.VISIBLE
                    errorText.text = error
                } else {
                    errorText.visibility = View.GONE
                }
            }
        }

        lifecycleScope.launch {
            viewModel.suggestions.collect { suggestions ->
                emptyText.visibility = if (suggestions.isEmpty()) View.VISIBLE else View.GONE
                // A fresh adapter is built for every emitted list instead of updating the existing
                // one, so every row is rebound. The accept and reject callbacks differ only in the
                // boolean they pass to the dialog.
                suggestionsList.adapter = SuggestionsAdapter(
                    suggestions,
                    onAccept = { suggestion -> showResponseDialog(suggestion, true) },
                    onReject = { suggestion -> showResponseDialog(suggestion, false) }
                )
            }
        }
    }

    private fun showResponseDialog(suggestion: ServerChangeSuggestion, accept: Boolean) {
        // Inflated with no parent because the dialog supplies its own container for the view.
        val dialogView = layoutInflater.inflate(R.layout.dialog_suggestion_response, null)
        val responseInput = dialogView.findViewById<TextInputEditText>(R.id.responseInput)

        AlertDialog.Builder(this)
            .setTitle(if (accept) "Accept Suggestion" else "Reject Suggestion")
            .setView(dialogView)
            .setPositiveButton(if (accept) "Accept" else "Reject") { _, _ ->
                val note = responseInput.text?.toString()?.takeIf { it.isNotBlank() }
                // The note above is null when the field is empty or whitespace only; for example,
                // "   " becomes null. So the view model only receives text the user actually
                // typed.
                if (accept) {
                    viewModel.accept(suggestion.id, note)
                } else {
                    viewModel.reject(suggestion.id, note)
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * Returns the number of top-level keys in the JSON object; for example,
     * {"name":"a","power":"b"} gives 2. Any parse failure, including a JSON array or malformed
     * text, gives 0, so binding a row never throws.
     */
    private fun countChanges(changesJson: String): Int {
        return try {
            JSONObject(changesJson).length()
        } catch (_: Exception) {
            0
        }
    }

    /**
     * Declared inner so that binding can call the activity's countChanges, which means every
     * adapter instance holds a reference to the activity.
     */
    inner class SuggestionsAdapter(
        private val items: List<ServerChangeSuggestion>,
        private val onAccept: (ServerChangeSuggestion) -> Unit,
        private val onReject: (ServerChangeSuggestion) -> Unit
    ) : RecyclerView.Adapter<SuggestionsAdapter.ViewHolder>() {

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val suggestionTitle: TextView = view.findViewById(R.id.suggestionTitle)
            val suggestionDetails: TextView = view.findViewById(R.id.suggestionDetails)
            val suggestionMessage: TextView = view.findViewById(R.id.suggestionMessage)
            val acceptButton: MaterialButton = view.findViewById(R.id.acceptButton)
            val rejectButton: MaterialButton = view.findViewById(R.id.rejectButton)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_suggestion, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val suggestion = items[position]
            val changesCount = countChanges(suggestion.changesJson)

            holder.suggestionTitle.text = "Location: ${suggestion.locationId}"
            holder.suggestionDetails.text = "$changesCount field${if (changesCount != 1) "s" else ""} changed \u2022 by ${suggestion.suggestedBy}"

            // Both branches set visibility because holders are recycled, so a row without a
            // message must hide the view that a previous row made visible.
            if (suggestion.message != null) {
                holder.suggestionMessage.visibility = View.VISIBLE
                holder.suggestionMessage.text = "\"${suggestion.message}\""
            } else {
                holder.suggestionMessage.visibility = View.GONE
            }

            // Only the exact status "pending" shows the buttons, and any other status hides them.
            // Hiding them in the else branch matters for recycled holders that last showed a
            // pending row.
            if (suggestion.status == "pending") {
                holder.acceptButton.visibility = View.VISIBLE
                holder.rejectButton.visibility = View.VISIBLE
                holder.acceptButton.setOnClickListener { onAccept(suggestion) }
                holder.rejectButton.setOnClickListener { onReject(suggestion) }
            } else {
                holder.acceptButton.visibility = View.GONE
                holder.rejectButton.visibility = View.GONE
            }
        }

        override fun getItemCount() = items.size
    }
}
