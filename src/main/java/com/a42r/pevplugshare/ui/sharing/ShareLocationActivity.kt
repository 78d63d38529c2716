/*
 * Lets the user share one location, identified by an id from the launching intent, with a friend,
 * a group or a generated link, and lists and revokes existing shares. onCreate reads the id, binds
 * the views and click listeners, starts one coroutine per view-model flow in observeState, and
 * only then asks the view model to load. The friends and groups collectors store the latest lists
 * in fields that the click listeners later read, so the suggestions and spinner line up with those
 * fields. Success messages and link results are cleared on the view model once shown.
 */
package com.a42r.pevplugshare.ui.sharing

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.a42r.pevplugshare.R
import com.a42r.pevplugshare.data.api.ServerFriendGroup
import com.a42r.pevplugshare.data.api.ServerLocationShare
import com.a42r.pevplugshare.data.api.ServerUser
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class ShareLocationActivity : Hilt_ShareLocationActivity() {

    /**
     * Obtained through viewModels(), so the same instance survives configuration changes and keeps
     * the loading, error and list state.
     */
    private val viewModel: ShareLocationViewModel by viewModels()

    private lateinit var toolbar: MaterialToolbar
    private lateinit var loadingProgress: ProgressBar
    private lateinit var errorText: TextView
    private lateinit var friendSearch: AutoCompleteTextView
    private lateinit var shareWithFriendButton: MaterialButton
    private lateinit var groupSpinner: Spinner
    private lateinit var shareWithGroupButton: MaterialButton
    private lateinit var generateDirectLinkButton: MaterialButton
    private lateinit var currentSharesList: RecyclerView

    /**
     * Set once in onCreate from the intent, then passed unchanged to every load, share and revoke
     * call.
     */
    private var locationId: String = ""
    /**
     * Replaced whole on each emission and read by the share buttons to turn typed text or a
     * spinner position into an id.
     */
    private var friendsList: List<ServerUser> = emptyList()
    private var groupsList: List<ServerFriendGroup> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_location)

        // A missing extra becomes an empty string, which the next check rejects.
        locationId = intent.getStringExtra(EXTRA_LOCATION_ID) ?: ""
        if (locationId.isEmpty()) {
            Toast.makeText(this, "No location specified", Toast.LENGTH_SHORT).show()
            // finish() does not end onCreate, so the return is needed to skip view binding and the
            // load call.
            finish()
            return
        }

        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }

        loadingProgress = findViewById(R.id.loadingProgress)
        errorText = findViewById(R.id.errorText)
        friendSearch = findViewById(R.id.friendSearch)
        shareWithFriendButton = findViewById(R.id.shareWithFriendButton)
        groupSpinner = findViewById(R.id.groupSpinner)
        shareWithGroupButton = findViewById(R.id.shareWithGroupButton)
        generateDirectLinkButton = findViewById(R.id.generateDirectLinkButton)
        currentSharesList = findViewById(R.id.currentSharesList)

        currentSharesList.layoutManager = LinearLayoutManager(this)

        shareWithFriendButton.setOnClickListener {
            // The typed text may be either a friend's display name or e-mail
            val query = friendSearch.text?.toString()?.trim() ?: ""
            // Matching is exact and case-sensitive after trimming, and the first friend wins when
            // two share a name; typing " Ann " matches a friend whose displayName is "Ann".
            // Suggestions show display names only, so picking one matches by name.
            val matchedFriend = friendsList.firstOrNull {
                it.displayName == query || it.email == query
            }
            if (matchedFriend != null) {
                viewModel.shareWithUser(locationId, matchedFriend.id)
            } else {
                Toast.makeText(this, "Please select a friend from the list", Toast.LENGTH_SHORT).show()
            }
        }

        shareWithGroupButton.setOnClickListener {
            val position = groupSpinner.selectedItemPosition
            // selectedItemPosition is -1 when the spinner has no selection or no items, so this
            // check rejects that as well as any position past the end. The spinner adapter is
            // built from groupsList in the same order, so a valid position maps to the same group.
            if (position in groupsList.indices) {
                viewModel.shareWithGroup(locationId, groupsList[position].id)
            } else {
                Toast.makeText(this, "Please select a group", Toast.LENGTH_SHORT).show()
            }
        }

        generateDirectLinkButton.setOnClickListener {
            viewModel.generateDirectLink(locationId, false)
        }

        // Collectors are started before load, so the loading, error and data states it produces
        // are already observed.
        observeState()
        viewModel.load(locationId)
    }

    private fun observeState() {
        // Each collector runs in lifecycleScope and is cancelled when the activity is destroyed. A
        // collect call suspends while its flow keeps emitting, so each flow needs its own
        // coroutine.
        lifecycleScope.launch {
            viewModel.loading.collect { isLoading ->
                loadingProgress.visibility = if (isLoading) View.VISIBLE else View.GONE
            }
        }

        lifecycleScope.launch {
            // A null error hides the text view, so clearing the error in the view model also
            // clears it on screen.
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
            viewModel.success.collect { message ->
                if (message != null) {
                    Toast.makeText(this@ShareLocationActivity, message, Toast.LENGTH_SHORT).show()
                    // Resetting to null lets the null check skip the value, so this collector does
                    // not toast the same message twice.
                    viewModel.clearSuccess()
                }
            }
        }

        lifecycleScope.launch {
            viewModel.friends.collect { friends ->
                friendsList = friends
                val names = friends.map { it.displayName }
                // The adapter holds names only; the share button maps the text back to a
                // ServerUser through friendsList.
                val adapter = ArrayAdapter(this@ShareLocationActivity, android.R.layout.simple_dropdown_item_1line, names)
                friendSearch.setAdapter(adapter)
            }
        }

        lifecycleScope.launch {
            viewModel.groups.collect { groups ->
                groupsList = groups
                val names = groups.map { it.name }
                val adapter = ArrayAdapter(this@ShareLocationActivity, android.R.layout.simple_spinner_item, names)
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                groupSpinner.adapter = adapter
            }
        }

        lifecycleScope.launch {
            // A new adapter is built for each emission, so the list shows the latest shares. Each
            // row's revoke action sends that share's id together with this location.
            viewModel.currentShares.collect { shares ->
                currentSharesList.adapter = SharesAdapter(shares) { share ->
                    viewModel.revokeShare(locationId, share.id)
                }
            }
        }

        lifecycleScope.launch {
            viewModel.directShareResult.collect { result ->
                if (result != null) {
                    showDirectShareDialog(result.url)
                    // Cleared after the dialog opens, so the same link result does not reopen it.
                    viewModel.clearDirectShareResult()
                }
            }
        }
    }

    private fun showDirectShareDialog(url: String) {
        // Copy puts the URL on the clipboard as plain text, Share hands it to a system chooser as
        // an ACTION_SEND text intent, and Close only dismisses the dialog.
        AlertDialog.Builder(this)
            .setTitle("Direct Share Link")
            .setMessage(url)
            .setPositiveButton("Copy") { _, _ ->
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("Share Link", url)
                clipboard.setPrimaryClip(clip)
                Toast.makeText(this, "Link copied", Toast.LENGTH_SHORT).show()
            }
            .setNeutralButton("Share") { _, _ ->
                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, url)
                }
                startActivity(Intent.createChooser(shareIntent, "Share location link"))
            }
            .setNegativeButton("Close", null)
            .show()
    }

    /**
     * Rows stay fixed for the life of an adapter; a changed share list arrives as a new adapter
     * from the currentShares collector.
     */
    inner class SharesAdapter(
        private val items: List<ServerLocationShare>,
        private val onRevoke: (ServerLocationShare) -> Unit
    ) : RecyclerView.Adapter<SharesAdapter.ViewHolder>() {

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val shareInfo: TextView = view.findViewById(R.id.shareInfo)
            val revokeButton: MaterialButton = view.findViewById(R.id.revokeButton)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_location_share, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val share = items[position]
            // A user share takes precedence, so a row with both sharedWithUser and sharedWithGroup
            // set is labelled as a user share. A row with neither set shows Unknown.
            val label = when {
                share.sharedWithUser != null -> "User: ${share.sharedWithUser}"
                share.sharedWithGroup != null -> "Group: ${share.sharedWithGroup}"
                else -> "Unknown"
            }
            holder.shareInfo.text = label
            // The listener is set again on every bind, so a recycled holder revokes the share now
            // at its position and not the one it showed before.
            holder.revokeButton.setOnClickListener { onRevoke(share) }
        }

        override fun getItemCount(): Int = items.size
    }

    companion object {
        const val EXTRA_LOCATION_ID = "locationId"

        /**
         * Opens this screen for the given location; an empty locationId makes onCreate show a
         * toast and close at once.
         */
        fun start(context: Context, locationId: String) {
            val intent = Intent(context, ShareLocationActivity::class.java)
            intent.putExtra(EXTRA_LOCATION_ID, locationId)
            context.startActivity(intent)
        }
    }
}
