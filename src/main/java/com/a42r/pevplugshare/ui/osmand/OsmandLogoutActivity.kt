/*
 * Shows a screen for disconnecting from OsmAnd, with the option to first delete all locally stored
 * OsmAnd locations. Tapping Disconnect opens a confirmation dialog only when the clear-database
 * checkbox is ticked. Either path ends in performLogout, which runs on the lifecycle coroutine
 * scope, calls the view model's delete when asked, then logout, and returns to MainActivity. The
 * toolbar back arrow and Cancel just close the screen without changing any state.
 */
package com.a42r.pevplugshare.ui.osmand

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.a42r.pevplugshare.databinding.ActivityOsmandLogoutBinding
import com.a42r.pevplugshare.ui.main.MainActivity
import com.a42r.pevplugshare.ui.main.MainViewModel
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class OsmandLogoutActivity : Hilt_OsmandLogoutActivity() {
    
    private lateinit var binding: ActivityOsmandLogoutBinding
    /**
     * Scoped to this activity, so it is a separate instance from any MainViewModel that
     * MainActivity holds.
     */
    private val viewModel: MainViewModel by viewModels()
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOsmandLogoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        setupUI()
    }
    
    private fun setupUI() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            title = "Disconnect from OsmAnd"
        }
        
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }
        
        binding.btnCancel.setOnClickListener {
            finish()
        }
        
        binding.btnDisconnect.setOnClickListener {
            // When the box is unchecked, the dialog is skipped and logout keeps local data. When
            // it is checked, the choice goes to the dialog, whose positive button passes true.
            if (binding.clearDatabaseCheckbox.isChecked) {
                showClearDatabaseConfirmation()
            } else {
                performLogout(false)
            }
        }
    }
    
    private fun showClearDatabaseConfirmation() {
        AlertDialog.Builder(this)
            .setTitle("\u26a0\ufe0f Confirm Database Deletion")
            .setMessage(
                "Are you absolutely sure you want to delete all OsmAnd locations from the local database?\n\n" +
                "This will permanently remove:\n" +
                "\u2022 All locations synced from OsmAnd\n" +
                "\u2022 All photos linked to these locations\n" +
                "\u2022 All local data for OsmAnd locations\n\n" +
                "\u26a0\ufe0f THIS ACTION CANNOT BE UNDONE!\n\n" +
                "Type 'DELETE' to confirm this action."
            )
            .setPositiveButton("I understand, delete everything") { _, _ ->
                performLogout(true)
            }
            .setNegativeButton("Cancel") { dialog, _ ->
                dialog.dismiss()
            }
            .setCancelable(true)
            .show()
    }
    
    /**
     * Deletion must finish before logout, so a failing delete jumps to the catch and logout is
     * never called. The coroutine is tied to this activity's lifecycle and is cancelled if the
     * activity is destroyed mid-operation.
     */
    private fun performLogout(clearDatabase: Boolean) {
        lifecycleScope.launch {
            try {
                if (clearDatabase) {
                    // Show loading indicator
                    binding.btnDisconnect.isEnabled = false
                    binding.btnDisconnect.text = "Removing locations..."
                    
                    // Delete all OsmAnd locations
                    val deletedCount = viewModel.deleteAllOsmandLocations()
                    
                    Toast.makeText(
                        this@OsmandLogoutActivity,
                        "Removed $deletedCount OsmAnd locations and their photos",
                        Toast.LENGTH_LONG
                    ).show()
                }
                
                // Perform logout
                viewModel.logout()
                
                Toast.makeText(
                    this@OsmandLogoutActivity,
                    "Disconnected from OsmAnd successfully",
                    Toast.LENGTH_SHORT
                ).show()
                
                // Navigate back to main screen
                val intent = Intent(this@OsmandLogoutActivity, MainActivity::class.java)
                // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task. It closes
                // the screens above it and delivers the intent to that instance's onNewIntent
                // instead of creating a new one.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(intent)
                // Finishing removes this screen from the back stack even when no MainActivity was
                // below it to clear it.
                finish()
                
            } catch (e: Exception) {
                Log.e("OsmandLogoutActivity", "Error during logout", e)
                Toast.makeText(
                    this@OsmandLogoutActivity,
                    "Error during logout: ${e.message}",
                    Toast.LENGTH_LONG
                ).show()
                
                // Re-enable button on error
                binding.btnDisconnect.isEnabled = true
                // The label is restored as well, because the delete path replaced it. On the
                // no-delete path the button was never disabled, so these two lines simply restate
                // its original state.
                binding.btnDisconnect.text = "Disconnect from OsmAnd"
            }
        }
    }
}
