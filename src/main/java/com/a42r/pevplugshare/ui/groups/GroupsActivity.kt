/*
 * Displays a list of friend groups held by GroupsViewModel, opens one in GroupDetailActivity when
 * tapped, and offers a dialog for creating a new group. onCreate binds the views, starts
 * collectors on the view model's loading, error and groups streams, then asks for a load, and
 * onResume asks again each time the screen returns to the front. State flows from the view model
 * into the progress bar, the error text and a newly built GroupAdapter, and user actions go back
 * through loadGroups and createGroup.
 */
package com.a42r.pevplugshare.ui.groups

import android.content.Intent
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
import com.a42r.pevplugshare.data.api.ServerFriendGroup
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class GroupsActivity : Hilt_GroupsActivity() {

    private val viewModel: GroupsViewModel by viewModels()

    /**
     * These views are assigned in onCreate before observeState runs, because the collectors write
     * to them and would otherwise read an uninitialised lateinit property.
     */
    private lateinit var groupsList: RecyclerView
    private lateinit var loadingProgress: ProgressBar
    private lateinit var errorText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_groups)

        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }

        errorText = findViewById(R.id.errorText)
        loadingProgress = findViewById(R.id.loadingProgress)
        groupsList = findViewById(R.id.groupsList)
        groupsList.layoutManager = LinearLayoutManager(this)

        findViewById<MaterialButton>(R.id.createGroupButton).setOnClickListener {
            showCreateGroupDialog()
        }

        observeState()
        viewModel.loadGroups()
    }

    /**
     * Reloading here refreshes the list after returning from a group's detail screen or another
     * activity.
     */
    override fun onResume() {
        super.onResume()
        viewModel.loadGroups()
    }

    /**
     * Builds the form in code: a vertical LinearLayout holding two TextInputLayout fields, one for
     * the name and one for the description.
     */
    private fun showCreateGroupDialog() {
        layoutInflater.inflate(android.R.layout.activity_list_item, null)
        layoutInflater.inflate(android.R.layout.two_line_list_item, null)

        val builder = AlertDialog.Builder(this)
        builder.setTitle("Create Group")

        val layout = android.widget.LinearLayout(this).apply {
            orientation = android.widget.LinearLayout.VERTICAL
            // setPadding takes raw pixels, so these insets do not scale with screen density.
            setPadding(48, 16, 48, 0)
        }

        val nameInput = com.google.android.material.textfield.TextInputEditText(this).apply {
            hint = "Group name"
            inputType = android.text.InputType.TYPE_CLASS_TEXT
        }
        val nameLayout = com.google.android.material.textfield.TextInputLayout(this).apply {
            hint = "Group name"
            addView(nameInput)
        }

        val descInput = com.google.android.material.textfield.TextInputEditText(this).apply {
            hint = "Description (optional)"
            inputType = android.text.InputType.TYPE_CLASS_TEXT
        }
        val descLayout = com.google.android.material.textfield.TextInputLayout(this).apply {
            hint = "Description (optional)"
            addView(descInput)
        }

        layout.addView(nameLayout)
        layout.addView(descLayout)
        builder.setView(layout)

        // The name is trimmed, so "  Riders  " is sent as "Riders", while "   " becomes empty and
        // nothing is created; the dialog still closes because AlertDialog buttons dismiss it by
        // default. A blank description is passed on as an empty string, not null.
        builder.setPositiveButton("Create") { _, _ ->
            val name = nameInput.text?.toString()?.trim() ?: ""
            val desc = descInput.text?.toString()?.trim()
            if (name.isNotEmpty()) {
                viewModel.createGroup(name, desc)
            }
        }
        builder.setNegativeButton("Cancel", null)
        builder.show()
    }

    /**
     * Each collector runs in its own coroutine so that the three streams update independently;
     * lifecycleScope cancels all of them when the activity is destroyed.
     */
    private fun observeState() {
        lifecycleScope.launch {
            viewModel.loading.collect { isLoading ->
                loadingProgress.visibility = if (isLoading) View.VISIBLE else View.GONE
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
            // Each emission builds a new adapter over the whole list, so the view shows only the
            // latest list and nothing is diffed against the previous one.
            viewModel.groups.collect { groups ->
                groupsList.adapter = GroupAdapter(groups) { group ->
                    val intent = Intent(this@GroupsActivity, GroupDetailActivity::class.java)
                    // GroupDetailActivity has to read the id back under this same key.
                    intent.putExtra("extra_group_id", group.id)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Displays an immutable snapshot of groups. Taps are handed to onClick, so navigation stays in
     * the activity.
     */
    inner class GroupAdapter(
        private val items: List<ServerFriendGroup>,
        private val onClick: (ServerFriendGroup) -> Unit
    ) : RecyclerView.Adapter<GroupAdapter.ViewHolder>() {

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val name: TextView = view.findViewById(R.id.groupName)
            val description: TextView = view.findViewById(R.id.groupDescription)
            val badge: TextView = view.findViewById(R.id.memberCountBadge)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_group, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val group = items[position]
            holder.name.text = group.name
            // Hides the description row for null, empty or whitespace-only text. It is set on both
            // branches because recycled holders keep the visibility from their previous binding.
            if (!group.description.isNullOrBlank()) {
                holder.description.visibility = View.VISIBLE
                holder.description.text = group.description
            } else {
                holder.description.visibility = View.GONE
            }
            holder.badge.text = ""
            // The listener captures this position's group, so rebinding a recycled holder replaces
            // it with the new item's listener.
            holder.itemView.setOnClickListener { onClick(group) }
        }

        override fun getItemCount() = items.size
    }
}
