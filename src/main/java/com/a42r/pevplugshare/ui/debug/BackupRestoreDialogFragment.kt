/*
 * Runs a dialog with two tabbed panes: one creates and shares backup archives, the other picks a
 * zip backup and restores it. Backup creation is driven by BackupCreationViewModel, whose state,
 * progress and message flows are collected while the view is at least STARTED. Restore is driven
 * by BackupRestoreViewModel, whose LiveData state and backup info are observed with the view
 * lifecycle. A picked file is either used directly or copied into the cache, then stored in
 * selectedFile and passed to the view model. The restore button, a confirmation dialog and
 * restoreBackup follow, and a successful restore ends in a relaunch and kill of the process.
 */
package com.a42r.pevplugshare.ui.debug

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.a42r.pevplugshare.R
import com.a42r.pevplugshare.databinding.FragmentBackupRestoreBinding
import com.a42r.pevplugshare.viewmodel.BackupCreationViewModel
import com.a42r.pevplugshare.viewmodel.BackupRestoreViewModel
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayout
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Dialog for creating, sharing and restoring backup files.
 * Uses Storage Access Framework to read files from any location.
 */
@AndroidEntryPoint
class BackupRestoreDialogFragment : Hilt_BackupRestoreDialogFragment() {

    /**
     * Selects which pane is visible; tab position 0 maps to BACKUP and any other position maps to
     * RESTORE.
     */
    enum class Mode {
        BACKUP,
        RESTORE
    }

    /**
     * Holds the view binding only between onCreateView and onDestroyView. The binding getter
     * throws NullPointerException outside that window, so every UI update must run while the view
     * exists.
     */
    private var _binding: FragmentBackupRestoreBinding? = null
    private val binding get() = _binding!!

    /**
     * Null until a pick succeeds. After that it is either the picked file itself or the cache
     * copy. The restore button and the confirmation dialog read it at click time, so a later pick
     * replaces the target.
     */
    private var selectedFile: File? = null
    /**
     * Starts as BACKUP. It only changes through the tab listener, which then calls
     * updateModeVisibility.
     */
    private var currentMode = Mode.BACKUP
    private var progressDialog: AlertDialog? = null
    private var progressDialogView: View? = null

    /**
     * Assigned in onViewCreated before any observer or listener runs. Touching either view model
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var restoreViewModel: BackupRestoreViewModel
    private lateinit var backupViewModel: BackupCreationViewModel

    // File picker launcher using Storage Access Framework
    private val filePickerLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(
            ActivityResultContracts.OpenDocument()
        ) { uri: Uri? ->
            uri?.let { handleFileSelected(it) }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned root view
        // itself.
        _binding = FragmentBackupRestoreBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both view models are scoped to the activity, not the fragment, so their state outlives
        // this dialog. Reopening it shows the last backup or restore result.
        restoreViewModel = ViewModelProvider(requireActivity()).get(BackupRestoreViewModel::class.java)
        backupViewModel = ViewModelProvider(requireActivity()).get(BackupCreationViewModel::class.java)

        // The view models must already be assigned here, because setupObservers subscribes to them
        // immediately and the click listeners read them.
        setupUI()
        setupObservers()
        setupModeTab()
    }

    private fun setupModeTab() {
        binding.modeTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // For example, tapping the second tab (position 1) sets RESTORE, which hides the
                // backup container and shows the restore container.
                currentMode = if (tab.position == 0) Mode.BACKUP else Mode.RESTORE
                updateModeVisibility()
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
            override fun onTabUnselected(tab: TabLayout.Tab) {}
        })
    }

    private fun updateModeVisibility() {
        when (currentMode) {
            Mode.BACKUP -> {
                binding.backupModeContainer.visibility = View.VISIBLE
                binding.restoreModeContainer.visibility = View.GONE
            }
            Mode.RESTORE -> {
                binding.backupModeContainer.visibility = View.GONE
                binding.restoreModeContainer.visibility = View.VISIBLE
            }
        }
    }

    private fun setupUI() {
        // Backup buttons
        binding.createBackupButton.setOnClickListener {
            // Checkbox and description are read at click time. An empty description is passed as
            // an empty string rather than null.
            createBackup(binding.includePhotosCheckbox.isChecked, binding.backupDescriptionInput.text.toString())
        }

        binding.shareBackupButton.setOnClickListener {
            // Taps are ignored unless the latest backup state is Success, since only that state
            // carries the file to share.
            val state = backupViewModel.backupState.value
            if (state is BackupCreationViewModel.BackupState.Success) {
                shareBackup(state.backupFile)
            }
        }

        // Restore buttons
        binding.selectFileButton.setOnClickListener {
            // OpenDocument filters the system picker by the application/zip MIME type. A cancelled
            // pick yields a null Uri, which the launcher callback ignores.
            filePickerLauncher.launch(arrayOf("application/zip"))
        }

        binding.restoreButton.setOnClickListener {
            // Does nothing while no file has been selected; otherwise it asks for confirmation
            // before restoring.
            selectedFile?.let { file ->
                showRestoreConfirmation(file)
            }
        }

        binding.closeButton.setOnClickListener {
            dismiss()
        }
    }

    private fun setupObservers() {
        // Observe backup creation progress
        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels collection when the view drops below STARTED and starts a
            // fresh collection when it returns to STARTED. Binding writes therefore only happen
            // while the view is visible.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                backupViewModel.backupState.collect { state ->
                    when (state) {
                        is BackupCreationViewModel.BackupState.Idle -> {
                            // Idle resets the pane: creation is enabled, sharing is disabled, and
                            // the info card is hidden.
                            binding.backupStatusText.text = "Ready to create backup"
                            binding.backupStatusText.setTextColor(
                                requireContext().getColor(R.color.md_theme_secondary)
                            )
                            binding.backupProgressBar.visibility = View.GONE
                            binding.createBackupButton.isEnabled = true
                            binding.shareBackupButton.isEnabled = false
                            binding.backupInfoCard.visibility = View.GONE
                        }
                        is BackupCreationViewModel.BackupState.Creating -> {
                            binding.backupStatusText.text = "Creating backup..."
                            binding.backupStatusText.setTextColor(
                                requireContext().getColor(R.color.md_theme_secondary)
                            )
                            binding.backupProgressBar.visibility = View.VISIBLE
                            binding.createBackupButton.isEnabled = false
                            binding.shareBackupButton.isEnabled = false
                        }
                        is BackupCreationViewModel.BackupState.Success -> {
                            binding.backupStatusText.text = "✓ Backup created successfully!"
                            binding.backupStatusText.setTextColor(
                                requireContext().getColor(android.R.color.holo_green_dark)
                            )
                            binding.backupProgressBar.visibility = View.GONE
                            // The bar is hidden here, but its progress is set to 100 so a later
                            // progress update starts from a full bar rather than a stale value.
                            binding.backupProgressBar.progress = 100
                            binding.createBackupButton.isEnabled = true
                            binding.shareBackupButton.isEnabled = true
                            binding.backupInfoCard.visibility = View.VISIBLE
                            // Builds a multi-line summary. A 2,500,000-byte backup, for example,
                            // shows as "Size: 2 MB", and Location shows only the parent directory
                            // name, or "null" when there is none.
                            binding.backupInfoText.text = buildString {
                                append("Backup: ${state.backupFile.name}\n")
                                append("Size: ${formatFileSize(state.fileSize)}\n")
                                append("Database: ${formatFileSize(state.databaseSize)}\n")
                                append("Photos: ${state.photosCount} files\n")
                                append("Items: ${state.itemCount} entries\n")
                                append("Location: ${state.backupFile.parentFile?.name}")
                            }
                        }
                        is BackupCreationViewModel.BackupState.Error -> {
                            binding.backupStatusText.text = "✗ Error: ${state.message}"
                            binding.backupStatusText.setTextColor(
                                requireContext().getColor(android.R.color.holo_red_dark)
                            )
                            binding.backupProgressBar.visibility = View.GONE
                            binding.createBackupButton.isEnabled = true
                            binding.shareBackupButton.isEnabled = false
                            binding.backupInfoCard.visibility = View.GONE
                        }
                    }
                }
            }
        }

        // Observe backup progress
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Progress values are written straight to the bar with no range check, so the flow
                // is expected to emit values within the bar's maximum.
                backupViewModel.progress.collect { progress ->
                    binding.backupProgressBar.progress = progress
                }
            }
        }

        // Observe backup progress messages
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                backupViewModel.progressMessage.collect { message ->
                    if (message.isNotEmpty()) {
                        binding.backupStatusText.text = message
                    }
                }
            }
        }

        // Observe restore state
        restoreViewModel.restoreState.observe(viewLifecycleOwner) { state ->
            when (state) {
                is BackupRestoreViewModel.RestoreState.Idle -> {
                    // Restore state comes from LiveData observed with the view lifecycle owner, so
                    // updates stop when the view is destroyed. Idle allows picking a file but
                    // keeps restore disabled until one is selected.
                    binding.statusText.text = "Ready to restore backup"
                    binding.statusText.setTextColor(
                        requireContext().getColor(R.color.md_theme_secondary)
                    )
                    binding.progressBar.visibility = View.GONE
                    binding.selectFileButton.isEnabled = true
                    binding.restoreButton.isEnabled = false
                }
                is BackupRestoreViewModel.RestoreState.SelectingFile -> {
                    binding.statusText.text = "Select a backup file..."
                    binding.progressBar.visibility = View.GONE
                    binding.selectFileButton.isEnabled = true
                    binding.restoreButton.isEnabled = false
                }
                is BackupRestoreViewModel.RestoreState.FileSelected -> {
                    // Hide progress dialog if showing
                    hideProgressDialog()
                    // Shows only the file name carried by the state, not the full path, and
                    // enables restore because a target now exists.
                    binding.statusText.text = "File: ${state.fileName}"
                    binding.statusText.setTextColor(
                        requireContext().getColor(R.color.md_theme_secondary)
                    )
                    binding.progressBar.visibility = View.GONE
                    binding.selectFileButton.isEnabled = true
                    binding.restoreButton.isEnabled = true
                }
                is BackupRestoreViewModel.RestoreState.Validating -> {
                    updateProgressDialog("Validating backup...", 10)
                    binding.statusText.text = "Validating backup..."
                    binding.progressBar.visibility = View.VISIBLE
                    binding.selectFileButton.isEnabled = false
                    binding.restoreButton.isEnabled = false
                }
                is BackupRestoreViewModel.RestoreState.Restoring -> {
                    updateProgressDialog(state.message, state.progress)
                    binding.statusText.text = state.message
                    binding.progressBar.visibility = View.VISIBLE
                    // Switches the bar out of the indeterminate mode that handleFileSelected sets
                    // during copying, so the percentage is actually drawn.
                    binding.progressBar.isIndeterminate = false
                    binding.progressBar.progress = state.progress
                    binding.selectFileButton.isEnabled = false
                    binding.restoreButton.isEnabled = false
                }
                is BackupRestoreViewModel.RestoreState.Success -> {
                    hideProgressDialog()
                    binding.statusText.text = "✓ Backup restored successfully!"
                    binding.statusText.setTextColor(
                        requireContext().getColor(android.R.color.holo_green_dark)
                    )
                    binding.progressBar.visibility = View.GONE
                    binding.selectFileButton.isEnabled = true
                    // Restore stays disabled after success, so the same file cannot be restored
                    // twice without picking it again.
                    binding.restoreButton.isEnabled = false

                    // Show success dialog and prompt to restart
                    showSuccessDialog()
                }
                is BackupRestoreViewModel.RestoreState.Error -> {
                    hideProgressDialog()
                    binding.statusText.text = "✗ Error: ${state.message}"
                    binding.statusText.setTextColor(
                        requireContext().getColor(android.R.color.holo_red_dark)
                    )
                    binding.progressBar.visibility = View.GONE
                    binding.selectFileButton.isEnabled = true
                    binding.restoreButton.isEnabled = false
                }
            }
        }

        // Observe backup info
        restoreViewModel.backupInfo.observe(viewLifecycleOwner) { info ->
            info?.let {
                // trimIndent strips the shared leading whitespace of the literal, leaving three
                // aligned lines: database presence, image count and formatted size.
                binding.infoText.text = """
                    Database: ${if (it.hasDatabase) "✓ Present" else "✗ Missing"}
                    Images: ${it.imageCount} files
                    Size: ${formatFileSize(it.fileSize)}
                """.trimIndent()
                binding.infoText.visibility = View.VISIBLE
            } ?: run {
                // A null backup info hides the text entirely instead of showing stale details from
                // an earlier file.
                binding.infoText.visibility = View.GONE
            }
        }
    }

    private fun createBackup(includePhotos: Boolean, description: String) {
        // Delegates to the view model. Progress and results come back only through the flows
        // collected in setupObservers.
        backupViewModel.createBackup(includePhotos, description)
    }

    private fun shareBackup(backupFile: File) {
        try {
            // The authority must match a FileProvider declared in the manifest as the package name
            // plus ".fileprovider". getUriForFile throws if the file lies outside that provider's
            // configured paths, and the catch below reports this.
            val uri = FileProvider.getUriForFile(
                requireContext(),
                "${requireContext().packageName}.fileprovider",
                backupFile
            )

            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "application/zip"
                putExtra(Intent.EXTRA_STREAM, uri)
                putExtra(Intent.EXTRA_SUBJECT, "PEVPlugShare Backup - ${backupFile.name}")
                putExtra(Intent.EXTRA_TEXT, "PEVPlugShare backup file. Import this file to restore your saved locations and photos.")
                // Grants the receiving app temporary read access to the content URI; without it
                // the target could not open the shared archive.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }

            startActivity(Intent.createChooser(shareIntent, "Share backup with..."))
        } catch (e: Exception) {
            Log.e("BackupRestore", "Error sharing backup", e)
            // Failures are written to the backup status text, where the next state or progress
            // message emission overwrites them.
            binding.backupStatusText.text = "Error sharing backup: ${e.message}"
        }
    }

    private fun handleFileSelected(uri: Uri) {
        try {
            // The cache directory and resolver are read here on the main thread, so the IO block
            // below never calls requireContext, which throws once the fragment is detached.
            val cacheDir = requireContext().cacheDir
            val resolver = requireContext().contentResolver

            // First, try to get the file path directly from the URI
            val uriPath = uri.path ?: return
            val directFile = File(uriPath)
            // Used as-is only when the URI path names a readable file on disk. Typical content
            // URIs fail this check and take the copy route below.
            if (directFile.exists() && directFile.canRead()) {
                // Can access file directly, use it without copying
                selectedFile = directFile
                restoreViewModel.onFileSelected(directFile)
                return
            }

            // Can't access directly, need to copy the file into the cache
            binding.statusText.text = "Copying backup file..."
            binding.progressBar.visibility = View.VISIBLE
            binding.progressBar.isIndeterminate = true
            binding.progressBar.progress = 0
            binding.selectFileButton.isEnabled = false
            binding.restoreButton.isEnabled = false

            // Run in coroutine to show progress
            viewLifecycleOwner.lifecycleScope.launch {
                // The copy runs on the IO dispatcher. Each UI update switches back to Main,
                // because views may only be touched on the main thread.
                withContext(Dispatchers.IO) {
                    try {
                        // openInputStream can return null, so that case gets its own message
                        // rather than reaching the copy.
                        val inputStream = resolver.openInputStream(uri)
                        if (inputStream == null) {
                            withContext(Dispatchers.Main) {
                                // Each UI write is guarded by isAdded, because the fragment may be
                                // gone by the time the copy finishes.
                                if (isAdded) {
                                    binding.progressBar.visibility = View.GONE
                                    binding.statusText.text = "Cannot open file"
                                    binding.selectFileButton.isEnabled = true
                                }
                            }
                            return@withContext
                        }

                        // The cache file name is fixed, so each new copy overwrites the previous
                        // one, and at most one copied backup sits in the cache.
                        val cacheFile = File(cacheDir, "backup.zip")

                        // Copy the file
                        inputStream.use { input ->
                            FileOutputStream(cacheFile).use { outputStream ->
                                input.copyTo(outputStream, bufferSize = 8192)
                            }
                        }

                        // Publishes the copy only after both streams have closed through use, so
                        // the view model sees a complete file.
                        withContext(Dispatchers.Main) {
                            if (isAdded) {
                                binding.progressBar.visibility = View.GONE
                                selectedFile = cacheFile
                                restoreViewModel.onFileSelected(cacheFile)
                            }
                        }
                    } catch (e: Exception) {
                        Log.e("BackupRestore", "Error copying file", e)
                        withContext(Dispatchers.Main) {
                            if (isAdded) {
                                binding.progressBar.visibility = View.GONE
                                binding.statusText.text = "Error: ${e.message}"
                                binding.selectFileButton.isEnabled = true
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Covers failures in the synchronous part before the coroutine is launched. Errors
            // inside the copy are handled by the inner catch.
            Log.e("BackupRestore", "Error handling file selection", e)
            binding.statusText.text = "Error: ${e.message}"
            binding.selectFileButton.isEnabled = true
        }
    }

    private fun showProgressDialog(message: String) {
        hideProgressDialog() // Clean up any existing dialog
        try {
            progressDialog = MaterialAlertDialogBuilder(requireContext())
                .setTitle("Backup Restore")
                .setMessage(message)
                .setView(
                    ProgressBar(requireContext()).apply {
                        isIndeterminate = true
                    }
                )
                .setCancelable(false)
                .show()
        } catch (e: Exception) {
            Log.e("BackupRestore", "Error showing progress dialog", e)
        }
    }

    private fun updateProgressDialog(message: String, progress: Int) {
    }

    /**
     * Can be called repeatedly or when no dialog exists. The reference is cleared even if dismiss
     * throws, so a later call does not retry a broken dialog.
     */
    private fun hideProgressDialog() {
        try {
            progressDialog?.dismiss()
        } catch (e: Exception) {
            Log.e("BackupRestore", "Error hiding progress dialog", e)
        }
        progressDialog = null
        progressDialogView = null
    }

    private fun showRestoreConfirmation(file: File) {
        // Backup info may not be loaded yet; in that case the database and image lines are left
        // out of the prompt.
        val info = restoreViewModel.backupInfo.value
        val message = buildString {
            appendLine("Restore from: ${file.name}?")
            appendLine()
            if (info != null) {
                appendLine("Database: ${if (info.hasDatabase) "✓" else "✗"}")
                appendLine("Images: ${info.imageCount} files")
                appendLine()
            }
            append("This will replace your current data.")
        }

        // The Restore button reads selectedFile when tapped, not the file argument. A file picked
        // while the dialog is open would therefore be the one restored.
        MaterialAlertDialogBuilder(requireContext())
            .setTitle("Restore Backup")
            .setMessage(message)
            .setPositiveButton("Restore") { _, _ ->
                selectedFile?.let { file ->
                    restoreViewModel.restoreBackup(file)
                }
            }
            .setNegativeButton("Cancel") { dialog, _ ->
                dialog.cancel()
            }
            .show()
    }

    private fun showSuccessDialog() {
        // Builds numbered steps describing the relaunch sequence that restartApp triggers.
        val message = buildString {
            appendLine("✓ Backup restored successfully!")
            appendLine()
            appendLine("The app will now close and restart to load the restored data.")
            appendLine()
            appendLine("You will see:")
            appendLine("1. App will close (screen goes black)")
            appendLine("2. App will reopen automatically")
            appendLine("3. Login screen appears")
            // For example, a locationCount of 12 yields "4. Your 12 locations and photos will be
            // available", and null yields "Your locations and photos".
            val locations = restoreViewModel.backupInfo.value?.locationCount
            append("4. Your ${locations?.let { "$it " } ?: ""}locations and photos will be available")
        }

        // The dialog is not cancelable, so its only exit is the button that restarts the app.
        MaterialAlertDialogBuilder(requireContext())
            .setTitle("Restore Complete")
            .setMessage(message)
            .setPositiveButton("Close and Restart App") { _, _ ->
                restartApp()
            }
            .setCancelable(false)
            .show()
    }

    private fun restartApp() {
        try {
            // Restart the app instead of just closing it
            val context = requireContext()
            val packageName = context.packageName
            // getLaunchIntentForPackage returns null when the package has no launcher activity;
            // relaunch is then skipped and the process is only killed.
            val intent = context.packageManager.getLaunchIntentForPackage(packageName)

            if (intent != null) {
                // NEW_TASK with CLEAR_TASK starts the launcher activity in a fresh task and
                // finishes the existing activities, so the relaunch starts from a clean back
                // stack.
                val flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
                intent.addFlags(flags)
                context.startActivity(intent)
            }

            // Give a moment for the intent to process before exiting
            Thread.sleep(500)
        } catch (e: Exception) {
            // Just force exit if restart fails
        }

        // Force exit the app
        android.os.Process.killProcess(android.os.Process.myPid())
    }

    /**
     * Uses integer division, so values are truncated: 1536 gives "1 KB", 5,000,000 gives "4 MB",
     * and 1023 gives "1023 B".
     */
    private fun formatFileSize(bytes: Long): String {
        return when {
            bytes < 1024 -> "$bytes B"
            bytes < 1024 * 1024 -> "${bytes / 1024} KB"
            else -> "${bytes / (1024 * 1024)} MB"
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the binding after the view is gone so the fragment does not keep the destroyed
        // view hierarchy alive.
        _binding = null
    }
}
