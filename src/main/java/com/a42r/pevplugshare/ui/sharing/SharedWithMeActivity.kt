/*
 * Shows the user a list of locations shared with them and lets them hide a share or suggest a
 * change to one. The view model supplies three streams (loading, error message and locations), and
 * the activity collects each one into its own view. Every new locations list gets a fresh adapter.
 * The adapter's callbacks send hide requests back through the view model, and a long press opens
 * the suggestion composer. The collectors are started before the view model is asked to load.
 */
package com.a42r.pevplugshare.ui.sharing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.a42r.pevplugshare.R
import com.a42r.pevplugshare.data.api.ServerLocation
import com.a42r.pevplugshare.ui.suggestions.SuggestionComposerActivity
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class SharedWithMeActivity : Hilt_SharedWithMeActivity() {

    val viewModel: SharedWithMeViewModel by viewModels()

    private lateinit var toolbar: MaterialToolbar
    lateinit var loadingProgress: ProgressBar
    lateinit var errorText: TextView
    lateinit var emptyText: TextView
    lateinit var locationsList: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shared_with_me)

        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }

        loadingProgress = findViewById(R.id.loadingProgress)
        errorText = findViewById(R.id.errorText)
        emptyText = findViewById(R.id.emptyText)
        locationsList = findViewById(R.id.locationsList)

        locationsList.layoutManager = LinearLayoutManager(this)

        observeState()
        viewModel.load()
    }

    private fun observeState() {
        // Collect does not return until its flow completes, so each flow needs its own coroutine
        // for all three to be watched at once. These coroutines end when the activity is
        // destroyed.
        lifecycleScope.launch {
            viewModel.loading.collect { isLoading ->
                loadingProgress.visibility = if (isLoading) View.VISIBLE else View.GONE
            }
        }

        lifecycleScope.launch {
            // A null message hides the error text rather than leaving an old message on screen.
            viewModel.error.collect { message ->
                if (message != null) {
                    errorText.visibility = View.VISIBLE
                    errorText.text = message
                } else {
                    errorText.visibility = View.GONE
                }
            }
        }

        lifecycleScope.launch {
            viewModel.locations.collect { items ->
                emptyText.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
                // Each emission builds a new adapter instead of updating the old one, so the whole
                // list is rebound. The hide callback only asks the view model to act, and the row
                // disappears only if a later locations emission leaves it out.
                locationsList.adapter = SharedLocationsAdapter(
                    items = items,
                    onView = { location ->
                        Toast.makeText(this@SharedWithMeActivity, "Location: ${location.name}", Toast.LENGTH_SHORT).show()
                    },
                    onHide = { location ->
                        viewModel.hideShare(location.id)
                    }
                )
            }
        }
    }

    inner class SharedLocationsAdapter(
        private val items: List<ServerLocation>,
        private val onView: (ServerLocation) -> Unit,
        private val onHide: (ServerLocation) -> Unit
    ) : RecyclerView.Adapter<SharedLocationsAdapter.ViewHolder>() {

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val locationName: TextView = view.findViewById(R.id.locationName)
            val locationInfo: TextView = view.findViewById(R.id.locationInfo)
            val viewButton: MaterialButton = view.findViewById(R.id.viewButton)
            val hideButton: MaterialButton = view.findViewById(R.id.hideButton)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_shared_location, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = items[position]
            holder.locationName.text = item.name
            // Falls back in order: the description if present, otherwise the street address,
            // otherwise a blank line. A location with no description but an address shows its
            // address.
            holder.locationInfo.text = item.description ?: item.streetAddress ?: ""
            // Listeners are set on every bind because holders are recycled, so each click must
            // capture the item bound now and not an earlier one.
            holder.viewButton.setOnClickListener { onView(item) }
            holder.hideButton.setOnClickListener { onHide(item) }
            // A long press on the row suggests a change to the location.
            holder.itemView.setOnLongClickListener {
                SuggestionComposerActivity.start(it.context, item.id)
                // Returning true consumes the long press so it is not treated as an unhandled
                // gesture.
                true
            }
        }

        override fun getItemCount() = items.size
    }
}
