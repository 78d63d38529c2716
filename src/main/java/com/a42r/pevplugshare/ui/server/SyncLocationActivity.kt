/*
 * Shows stored locations in a checkable list and asks the view model to upload the ones the user
 * selects. The view model's two flows drive the screen: the location list refills the adapter, and
 * the upload state toggles the progress bar and button and reports results. The adapter owns the
 * selection as a set of location ids and calls back into the activity so the "N selected" text
 * follows every change. Rows also show a sync badge, and a long press on an uploaded row opens the
 * share screen.
 */
package com.a42r.pevplugshare.ui.server

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.a42r.pevplugshare.R
import com.a42r.pevplugshare.data.db.entity.LocationEntity
import com.a42r.pevplugshare.ui.sharing.ShareLocationActivity
import com.google.android.material.button.MaterialButton
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class SyncLocationActivity : Hilt_SyncLocationActivity() {

    /**
     * Obtained through viewModels(), so the same instance outlives configuration changes such as
     * rotation.
     */
    private val viewModel: SyncLocationViewModel by viewModels()
    /**
     * Built at construction. The callback only fires from row checkboxes, and those exist only
     * after bindViews has set statusText.
     */
    private val adapter = SyncLocationAdapter { updateStatusText() }

    private lateinit var selectAllCheckbox: CheckBox
    private lateinit var locationList: RecyclerView
    private lateinit var statusText: TextView
    private lateinit var uploadButton: MaterialButton
    private lateinit var uploadProgress: ProgressBar

    private var locations: List<LocationEntity> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sync_location)
        // Views must be bound first, because both collectors write to the adapter and to
        // statusText, which are lateinit.
        bindViews()
        observeViewModel()
    }

    private fun bindViews() {
        selectAllCheckbox = findViewById(R.id.selectAllCheckbox)
        locationList = findViewById(R.id.locationList)
        statusText = findViewById(R.id.statusText)
        uploadButton = findViewById(R.id.uploadButton)
        uploadProgress = findViewById(R.id.uploadProgress)

        locationList.layoutManager = LinearLayoutManager(this)
        locationList.adapter = adapter

        // Replaces the whole selection, so unchecking clears rows that were ticked one by one.
        selectAllCheckbox.setOnCheckedChangeListener { _, isChecked ->
            adapter.setAllSelected(isChecked)
            updateStatusText()
        }

        uploadButton.setOnClickListener {
            // A copy of the selection, so taps made during the upload do not change what is sent.
            val selectedIds = adapter.getSelectedIds()
            if (selectedIds.isEmpty()) {
                Toast.makeText(this, "No locations selected", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            viewModel.uploadSelected(selectedIds)
        }
    }

    private fun observeViewModel() {
        // Each collect suspends for as long as its flow runs, so each flow needs its own
        // coroutine. Both are cancelled when the activity is destroyed.
        lifecycleScope.launch {
            viewModel.locations.collect { list ->
                locations = list
                // The selection set is kept across emissions, so ids stay ticked when the list is
                // refreshed.
                adapter.submitList(list)
                updateStatusText()
            }
        }

        lifecycleScope.launch {
            viewModel.uploadState.collect { state ->
                when (state) {
                    is SyncLocationViewModel.UploadState.Idle -> {
                        uploadProgress.visibility = View.GONE
                        uploadButton.isEnabled = true
                    }
                    is SyncLocationViewModel.UploadState.Uploading -> {
                        uploadProgress.visibility = View.VISIBLE
                        uploadButton.isEnabled = false
                        // This overwrites the selection count. Done and Error restore it through
                        // updateStatusText.
                        statusText.text = "Uploading ${state.current} of ${state.total}..."
                    }
                    is SyncLocationViewModel.UploadState.Done -> {
                        uploadProgress.visibility = View.GONE
                        uploadButton.isEnabled = true
                        Toast.makeText(
                            this@SyncLocationActivity,
                            "Upload complete: ${state.succeeded} succeeded, ${state.failed} failed",
                            Toast.LENGTH_LONG
                        ).show()
                        updateStatusText()
                    }
                    is SyncLocationViewModel.UploadState.Error -> {
                        uploadProgress.visibility = View.GONE
                        uploadButton.isEnabled = true
                        Toast.makeText(this@SyncLocationActivity, state.message, Toast.LENGTH_LONG).show()
                        updateStatusText()
                    }
                }
            }
        }
    }

    /**
     * Counts the ids in the selection set; with three rows ticked the text reads "3 selected".
     */
    private fun updateStatusText() {
        val selectedCount = adapter.getSelectedIds().size
        statusText.text = "$selectedCount selected"
    }

    // ── Inner Adapter ─────────────────────────────────────────────────────

    inner class SyncLocationAdapter(
        private val onSelectionChanged: () -> Unit
    ) : RecyclerView.Adapter<SyncLocationAdapter.ViewHolder>() {

        private var items: List<LocationEntity> = emptyList()
        /**
         * Selection is kept here by entity id rather than in the views, so it survives row
         * recycling and list refreshes.
         */
        private val selected = mutableSetOf<String>()

        fun submitList(list: List<LocationEntity>) {
            items = list
            // Rebinds every row, which also redraws each checkbox from the selection set.
            notifyDataSetChanged()
        }

        fun setAllSelected(select: Boolean) {
            selected.clear()
            // Selecting with four items adds all four ids; deselecting leaves the set empty.
            if (select) selected.addAll(items.map { it.id })
            notifyDataSetChanged()
        }

        fun getSelectedIds(): Set<String> = selected.toSet()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_sync_location, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(items[position])
        }

        override fun getItemCount() = items.size

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            private val checkbox: CheckBox = view.findViewById(R.id.checkbox)
            private val locationName: TextView = view.findViewById(R.id.locationName)
            private val locationDetail: TextView = view.findViewById(R.id.locationDetail)
            private val syncStatus: TextView = view.findViewById(R.id.syncStatus)

            fun bind(entity: LocationEntity) {
                locationName.text = entity.name
                // Without a street address, coordinates are shown to four decimals, e.g. 47.60621,
                // -122.33207 becomes "47.6062, -122.3321", using the default locale's separator.
                locationDetail.text = entity.streetAddress
                    ?: "%.4f, %.4f".format(entity.latitude, entity.longitude)

                checkbox.setOnCheckedChangeListener(null) // avoid recycling bugs
                // With the listener removed, restoring the state does not add or remove ids or
                // fire the count callback.
                checkbox.isChecked = selected.contains(entity.id)
                checkbox.setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) selected.add(entity.id) else selected.remove(entity.id)
                    onSelectionChanged()
                }

                itemView.setOnClickListener {
                    // Tapping the row toggles the checkbox, so the change runs through the
                    // listener above and the count updates the same way.
                    checkbox.isChecked = !checkbox.isChecked
                }

                // An uploaded location can be shared: a long press opens the share screen.
                itemView.setOnLongClickListener { row ->
                    entity.serverId?.let { ShareLocationActivity.start(row.context, it) }
                    // Returns true, consuming the long press, only when a share screen was opened;
                    // rows without a server id leave it unhandled.
                    entity.serverId != null
                }

                // Sync status badge
                when (entity.serverSyncStatus) {
                    "SYNCED" -> {
                        syncStatus.text = "SYNCED"
                        syncStatus.setTextColor(Color.parseColor("#4CAF50")) // green
                    }
                    "MODIFIED" -> {
                        syncStatus.text = "MODIFIED"
                        syncStatus.setTextColor(Color.parseColor("#FF9800")) // orange
                    }
                    else -> {
                        syncStatus.text = "LOCAL"
                        syncStatus.setTextColor(Color.GRAY)
                    }
                }
            }
        }
    }
}
