/*
 * Shows one group's name, description and members, and lets the user add or remove members, make
 * an invite link, delete the group, or join a group from an invite deep link. onCreate binds the
 * views and wires the buttons, then either asks to accept an invite or reads the group id from
 * saved state or the intent extra. observeState starts one collector per view-model flow to keep
 * the views in step, and loadGroup then fills those flows. The groupId field is the shared state:
 * the button handlers read it, the deep-link path sets it, and it is saved across recreation.
 */
package com.a42r.pevplugshare.ui.groups

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.a42r.pevplugshare.R
import com.a42r.pevplugshare.data.api.ServerGroupMember
import com.a42r.pevplugshare.data.remote.ServerApiClient
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint
class GroupDetailActivity : Hilt_GroupDetailActivity() {

    private val viewModel: GroupDetailViewModel by viewModels()

    @Inject
    lateinit var serverApiClient: ServerApiClient

    private lateinit var toolbar: MaterialToolbar
    private lateinit var groupNameText: TextView
    private lateinit var groupDescriptionText: TextView
    private lateinit var errorText: TextView
    private lateinit var loadingProgress: ProgressBar
    private lateinit var membersList: RecyclerView
    private lateinit var addMemberButton: MaterialButton
    private lateinit var generateInviteButton: MaterialButton
    private lateinit var deleteGroupButton: MaterialButton

    private var groupId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_detail)

        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }

        groupNameText = findViewById(R.id.groupNameText)
        groupDescriptionText = findViewById(R.id.groupDescriptionText)
        errorText = findViewById(R.id.errorText)
        loadingProgress = findViewById(R.id.loadingProgress)
        membersList = findViewById(R.id.membersList)
        addMemberButton = findViewById(R.id.addMemberButton)
        generateInviteButton = findViewById(R.id.generateInviteButton)
        deleteGroupButton = findViewById(R.id.deleteGroupButton)

        membersList.layoutManager = LinearLayoutManager(this)

        addMemberButton.setOnClickListener { showAddMemberDialog() }
        generateInviteButton.setOnClickListener {
            // With no group id, as in a deep-link launch before the invite is accepted, the tap
            // does nothing.
            val id = groupId ?: return@setOnClickListener
            viewModel.generateInvite(id)
        }
        deleteGroupButton.setOnClickListener {
            val id = groupId ?: return@setOnClickListener
            confirmDeleteGroup(id)
        }

        // Invite deep links carry the invite token as the last path segment
        val savedGroupId = savedInstanceState?.getString(EXTRA_GROUP_ID)
        val data = intent?.data
        // A saved id means the activity is being recreated, so the invite is not offered again. If
        // the activity is rotated after joining, groupId was saved and the group loads directly.
        // If it is rotated while the dialog is still open, nothing was saved and the dialog
        // appears again.
        if (savedGroupId == null && data?.scheme == "pevplugshare" && data.host == "group") {
            val token = data.lastPathSegment
            if (token != null) {
                confirmAcceptInvite(token)
                // Returning here skips observeState and loadGroup. acceptInviteFromDeepLink starts
                // both once the group id is known.
                return
            }
        }

        // If neither source has an id, groupId stays null: observeState still runs, but nothing is
        // loaded and the id-based buttons do nothing.
        groupId = savedGroupId ?: intent?.getStringExtra(EXTRA_GROUP_ID)

        observeState()

        groupId?.let { viewModel.loadGroup(it) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A null id is not written, so a later restore reads null for this key.
        groupId?.let { outState.putString(EXTRA_GROUP_ID, it) }
    }

    private fun confirmAcceptInvite(token: String) {
        AlertDialog.Builder(this)
            .setTitle("Join Group?")
            .setMessage("You have been invited to join a group. Do you want to accept this invite?")
            .setPositiveButton("Join") { _, _ -> acceptInviteFromDeepLink(token) }
            .setNegativeButton("Cancel") { _, _ -> finish() }
            .setOnCancelListener { finish() }
            .show()
    }

    /**
     * Makes two requests in order, because accepting the invite does not yield the group id; the
     * id comes from a second request for the invite details. Any failed step or thrown exception
     * is shown with showError instead, and the view model is never used.
     */
    private fun acceptInviteFromDeepLink(token: String) {
        loadingProgress.visibility = View.VISIBLE
        lifecycleScope.launch {
            try {
                val service = serverApiClient.getService()
                val response = service.acceptGroupInvite(token)
                if (response.isSuccessful) {
                    // Look up which group the invite belongs to
                    val detailsResponse = service.getGroupInviteDetails(token)
                    if (detailsResponse.isSuccessful) {
                        val invite = detailsResponse.body()
                        groupId = invite?.groupId
                        // groupId is a mutable property, so it cannot be smart-cast after this
                        // check and the !! below is needed.
                        if (groupId != null) {
                            observeState()
                            viewModel.loadGroup(groupId!!)
                        } else {
                            showError("Could not determine group from invite")
                        }
                    } else {
                        showError("Failed to load invite details: ${detailsResponse.code()}")
                    }
                } else {
                    showError("Failed to accept invite: ${response.code()}")
                }
            } catch (e: Exception) {
                // An exception with a null message falls back to the fixed text.
                showError(e.message ?: "Failed to accept invite")
            } finally {
                loadingProgress.visibility = View.GONE
            }
        }
    }

    /**
     * Used only on the deep-link path, where the view model's error flow is not yet collected.
     * Nothing here hides the text again.
     */
    private fun showError(message: String) {
        errorText.visibility = View.VISIBLE
        errorText.text = message
    }

    /**
     * Each flow gets its own coroutine because collect suspends for as long as its flow keeps
     * emitting. The collectors live in lifecycleScope, so they stop when the activity is
     * destroyed. Calling this a second time would add a second collector for every flow.
     */
    private fun observeState() {
        lifecycleScope.launch {
            viewModel.loading.collect { loading ->
                loadingProgress.visibility = if (loading) View.VISIBLE else View.GONE
            }
        }
        lifecycleScope.launch {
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
            // A null group leaves every view as the layout defines it. The delete and add buttons
            // appear only once a group has loaded.
            viewModel.group.collect { group ->
                if (group != null) {
                    groupNameText.text = group.name
                    toolbar.title = group.name
                    if (group.description.isNullOrBlank()) {
                        groupDescriptionText.visibility = View.GONE
                    } else {
                        groupDescriptionText.visibility = View.VISIBLE
                        groupDescriptionText.text = group.description
                    }
                    deleteGroupButton.visibility = View.VISIBLE
                    addMemberButton.visibility = View.VISIBLE
                }
            }
        }
        lifecycleScope.launch {
            viewModel.members.collect { members ->
                membersList.adapter = MemberAdapter(members) { userId ->
                    groupId?.let { viewModel.removeMember(it, userId) }
                }
            }
        }
        lifecycleScope.launch {
            viewModel.inviteUrl.collect { url ->
                if (url != null) {
                    // Every non-null URL the flow emits opens a new dialog.
                    showInviteDialog(url)
                }
            }
        }
        lifecycleScope.launch {
            viewModel.deleted.collect { deleted ->
                if (deleted) finish()
            }
        }
    }

    private fun showAddMemberDialog() {
        // userId holds the group id here. Without a group, no dialog is shown.
        val userId = groupId ?: return
        val input = EditText(this).apply {
            hint = "User ID or email"
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        }
        AlertDialog.Builder(this)
            .setTitle("Add Member")
            .setView(input)
            .setPositiveButton("Add") { _, _ ->
                val value = input.text?.toString()?.trim().orEmpty()
                // Input is trimmed, so blank or all-space input sends nothing; one value is sent
                // as a one-item list.
                if (value.isNotEmpty()) {
                    viewModel.addMembers(userId, listOf(value))
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun showInviteDialog(url: String) {
        // The clipboard service is looked up once, before the dialog is built, and the Copy button
        // uses it.
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        AlertDialog.Builder(this)
            .setTitle("Invite Link")
            .setMessage(url)
            .setPositiveButton("Copy") { _, _ ->
                clipboard.setPrimaryClip(ClipData.newPlainText("Invite URL", url))
            }
            .setNeutralButton("Share") { _, _ ->
                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, url)
                }
                // The chooser lets the user pick which app receives the plain-text link.
                startActivity(Intent.createChooser(shareIntent, "Share invite link"))
            }
            .setNegativeButton("Close", null)
            .show()
    }

    private fun confirmDeleteGroup(id: String) {
        AlertDialog.Builder(this)
            .setTitle("Delete Group?")
            .setMessage("This action cannot be undone.")
            .setPositiveButton("Delete") { _, _ -> viewModel.deleteGroup(id) }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * Holds a fixed list; a change in members replaces the adapter rather than updating this one.
     */
    inner class MemberAdapter(
        private val items: List<ServerGroupMember>,
        private val onRemove: (String) -> Unit
    ) : RecyclerView.Adapter<MemberAdapter.ViewHolder>() {

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val userId: TextView = view.findViewById(R.id.memberUserId)
            val role: TextView = view.findViewById(R.id.memberRoleBadge)
            val removeButton: MaterialButton = view.findViewById(R.id.removeMemberButton)
        }

        override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_group_member, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = items[position]
            holder.userId.text = item.userId
            // Only the first character is capitalised, so "member" shows as "Member".
            holder.role.text = item.role.replaceFirstChar { it.uppercase() }
            // Visibility is set in both branches because holders are recycled. A holder that last
            // showed an owner row must show its button again for a regular member. An owner row
            // may keep an older click listener, but its button is gone.
            if (item.role == "owner") {
                holder.removeButton.visibility = View.GONE
            } else {
                holder.removeButton.visibility = View.VISIBLE
                holder.removeButton.setOnClickListener { onRemove(item.userId) }
            }
        }

        override fun getItemCount(): Int = items.size
    }

    companion object {
        /**
         * The same key is used for the launching intent extra and the saved-state bundle.
         */
        const val EXTRA_GROUP_ID = "extra_group_id"
    }
}
