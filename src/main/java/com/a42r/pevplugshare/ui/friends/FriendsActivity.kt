/*
 * Shows a user's friends and their incoming and outgoing friend requests in three vertical lists
 * fed by FriendsViewModel. onCreate binds the lists, launches one collector per view-model flow
 * and only then calls loadAll(). Every emission replaces the matching list's adapter with a new
 * one over the emitted list. Row buttons and the add-friend dialog pass user actions straight to
 * the view model, whose flows then drive the next redraw.
 */
package com.a42r.pevplugshare.ui.friends

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.a42r.pevplugshare.R
import com.a42r.pevplugshare.data.api.ServerFriendship
import com.a42r.pevplugshare.data.api.ServerUser
import com.a42r.pevplugshare.databinding.ItemFriendBinding
import com.a42r.pevplugshare.databinding.ItemFriendRequestBinding
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class FriendsActivity : Hilt_FriendsActivity() {

    /**
     * Scoped to this activity and kept across configuration changes; its factory is the Hilt one
     * returned by the base class's getDefaultViewModelProviderFactory().
     */
    private val viewModel: FriendsViewModel by viewModels()

    /**
     * Assigned in onCreate() before any collector starts, so the collectors can use them without
     * null checks.
     */
    private lateinit var friendsList: RecyclerView
    private lateinit var incomingRequestsList: RecyclerView
    private lateinit var outgoingRequestsList: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friends)

        friendsList = findViewById(R.id.friendsList)
        incomingRequestsList = findViewById(R.id.incomingRequestsList)
        outgoingRequestsList = findViewById(R.id.outgoingRequestsList)
        // Each list needs its own layout manager; without one a RecyclerView lays out no rows.
        friendsList.layoutManager = LinearLayoutManager(this)
        incomingRequestsList.layoutManager = LinearLayoutManager(this)
        outgoingRequestsList.layoutManager = LinearLayoutManager(this)

        findViewById<View>(R.id.addFriendButton).setOnClickListener {
            showAddFriendDialog()
        }

        observeState()
        viewModel.loadAll()
    }

    private fun showAddFriendDialog() {
        val input = EditText(this).apply {
            hint = "Email"
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        }
        AlertDialog.Builder(this)
            .setTitle("Add Friend")
            .setView(input)
            .setPositiveButton("Send Request") { _, _ ->
                val email = input.text?.toString()?.trim().orEmpty()
                if (email.isNotEmpty()) {
                    viewModel.sendRequest(email)
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun observeState() {
        // The layout has no error view, so errors are shown as toasts.
        lifecycleScope.launch {
            viewModel.error.collect { error ->
                if (error != null) {
                    Toast.makeText(this@FriendsActivity, error, Toast.LENGTH_SHORT).show()
                }
            }
        }
        // Every collector here runs in lifecycleScope: it stops when the activity is destroyed but
        // keeps collecting while the activity is in the background.
        lifecycleScope.launch {
            // A new adapter per emission rebinds the whole list; the remove callback sends the
            // row's user id to removeFriend() with no confirmation step.
            viewModel.friends.collect { friends ->
                friendsList.adapter = FriendAdapter(friends) { user ->
                    viewModel.removeFriend(user.id)
                }
            }
        }
        lifecycleScope.launch {
            // Incoming and outgoing lists share RequestAdapter; only the incoming flag differs.
            viewModel.incomingRequests.collect { requests ->
                incomingRequestsList.adapter = RequestAdapter(requests, incoming = true)
            }
        }
        lifecycleScope.launch {
            viewModel.outgoingRequests.collect { requests ->
                outgoingRequestsList.adapter = RequestAdapter(requests, incoming = false)
            }
        }
    }

    inner class FriendAdapter(
        private val items: List<ServerUser>,
        private val onRemove: (ServerUser) -> Unit
    ) : RecyclerView.Adapter<FriendAdapter.ViewHolder>() {

        inner class ViewHolder(val binding: ItemFriendBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(ItemFriendBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val user = items[position]
            holder.binding.friendDisplayName.text = user.displayName
            holder.binding.friendEmail.text = user.email
            // The listener is reset on every bind because holders are recycled; it captures this
            // row's user, not the holder.
            holder.binding.removeFriendButton.setOnClickListener { onRemove(user) }
        }

        override fun getItemCount() = items.size
    }

    /**
     * Incoming requests show the requester with accept and decline; outgoing ones show the
     * addressee with the pending label.
     */
    inner class RequestAdapter(
        private val items: List<ServerFriendship>,
        private val incoming: Boolean
    ) : RecyclerView.Adapter<RequestAdapter.ViewHolder>() {

        inner class ViewHolder(val binding: ItemFriendRequestBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(ItemFriendRequestBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val request = items[position]
            // Incoming rows name the requester, outgoing rows the addressee; a null user renders
            // as "Unknown".
            val user = if (incoming) request.requester else request.addressee
            holder.binding.requestUserInfo.text =
                if (user != null) "${user.displayName} (${user.email})" else "Unknown"
            // Outgoing rows hide both buttons with GONE, so the listeners set below can only fire
            // on incoming rows.
            holder.binding.acceptButton.visibility = if (incoming) View.VISIBLE else View.GONE
            holder.binding.declineButton.visibility = if (incoming) View.VISIBLE else View.GONE
            holder.binding.pendingLabel.visibility = if (incoming) View.GONE else View.VISIBLE
            // Accept and decline pass the friendship id, not a user id, to the view model.
            holder.binding.acceptButton.setOnClickListener { viewModel.acceptRequest(request.id) }
            holder.binding.declineButton.setOnClickListener { viewModel.declineRequest(request.id) }
        }

        override fun getItemCount() = items.size
    }
}
