/*
 * Runs one backup at a time through BackupCreationHelper inside viewModelScope and publishes three
 * StateFlows for the UI to observe: the state, a whole-number percentage and a status message.
 * createBackup sets Creating before it launches the coroutine. The helper's progress callback then
 * feeds the percentage and the message. The coroutine ends in Success, built from the helper's
 * result, or in Error. cancelBackup and resetState both put all three flows back to Idle, 0 and an
 * empty message.
 */
package com.a42r.pevplugshare.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.a42r.pevplugshare.util.BackupCreationHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * ViewModel for backup creation
 *
 * Manages:
 * - Backup creation UI state
 * - Progress tracking during backup
 * - Success/error states
 * - Creates backups using BackupCreationHelper
 */
@HiltViewModel
class BackupCreationViewModel @Inject constructor(
    application: Application,
    private val backupHelper: BackupCreationHelper
) : AndroidViewModel(application) {

    companion object {
        private const val TAG = "BackupCreationViewModel"
    }

    /**
     * States move from Idle to Creating, and then to Success or Error; cancelling goes straight
     * from Creating back to Idle.
     */
    sealed class BackupState {
        object Idle : BackupState()
        object Creating : BackupState()
        data class Success(
            val backupFile: File,
            val itemCount: Int,
            val fileSize: Long,
            val photosCount: Int,
            val databaseSize: Long
        ) : BackupState()
        data class Error(val message: String) : BackupState()
    }

    private val _backupState = MutableStateFlow<BackupState>(BackupState.Idle)
    val backupState: StateFlow<BackupState> = _backupState

    private val _progress = MutableStateFlow(0)
    val progress: StateFlow<Int> = _progress

    private val _progressMessage = MutableStateFlow("")
    val progressMessage: StateFlow<String> = _progressMessage

    /**
     * Holds the running coroutine so cancelBackup can cancel it; it is null before the first
     * backup and after resetState.
     */
    private var backupJob: Job? = null

    /**
     * Create a new backup
     *
     * @param includePhotos Whether to include charger photos
     * @param description Optional description
     */
    fun createBackup(includePhotos: Boolean = true, description: String = "") {
        // Don't start if already creating
        if (_backupState.value is BackupState.Creating) {
            Log.w(TAG, "Backup already in progress")
            return
        }

        Log.i(TAG, "Starting backup creation (includePhotos=$includePhotos, description='$description')")

        // Creating is set synchronously before the launch, so a second call made right away hits
        // the guard above and returns.
        _backupState.value = BackupState.Creating
        _progress.value = 0
        _progressMessage.value = "Preparing backup..."

        backupJob = viewModelScope.launch {
            try {
                val callback = object : BackupCreationHelper.ProgressCallback {
                    override fun onProgress(current: Int, total: Int, message: String) {
                        // Converts the helper's counts to a percentage with integer division:
                        // current 3 of total 12 gives 300 / 12 = 25. A total of 0 or less yields 0
                        // instead of dividing by zero.
                        val percentage = if (total > 0) {
                            (current * 100) / total
                        } else {
                            0
                        }
                        _progress.value = percentage
                        _progressMessage.value = message
                        Log.d(TAG, "Progress: $percentage% - $message")
                    }
                }

                val result = backupHelper.createBackup(includePhotos, description, callback)

                Log.i(TAG, "Backup created successfully: ${result.file.name} " +
                    "(size=${formatFileSize(result.fileSize)}, items=${result.itemCount})")

                // Set to 100 whatever percentage the callback last reported.
                _progress.value = 100
                _progressMessage.value = "Backup complete!"

                _backupState.value = BackupState.Success(
                    backupFile = result.file,
                    itemCount = result.itemCount,
                    fileSize = result.fileSize,
                    photosCount = result.photosCount,
                    databaseSize = result.databaseSize
                )

            } catch (e: Exception) {
                // Any Exception thrown by the helper ends here; a null exception message becomes
                // "Unknown error".
                Log.e(TAG, "Error creating backup", e)
                _backupState.value = BackupState.Error(e.message ?: "Unknown error")
                _progress.value = 0
                _progressMessage.value = "Failed"
            }
        }
    }

    /**
     * Cancel backup creation
     */
    fun cancelBackup() {
        if (_backupState.value is BackupState.Creating) {
            Log.i(TAG, "Cancelling backup...")
            // The state returns to Idle right after the cancel request, without waiting for the
            // coroutine to stop.
            backupJob?.cancel()
            _backupState.value = BackupState.Idle
            _progress.value = 0
            _progressMessage.value = ""
        }
    }

    /**
     * Reset state to idle
     */
    fun resetState() {
        _backupState.value = BackupState.Idle
        _progress.value = 0
        _progressMessage.value = ""
        // Only clears the reference; it does not cancel a job that is still running.
        backupJob = null
    }

    /**
     * Format file size for display
     */
    private fun formatFileSize(bytes: Long): String {
        // Sizes below 1 MiB use integer division, so 1536 bytes shows as "1 KB", while 5242880
        // bytes shows as "5.00 MB" in the default locale's number format.
        return when {
            bytes < 1024 -> "$bytes B"
            bytes < 1024 * 1024 -> "${bytes / 1024} KB"
            else -> "%.2f MB".format(bytes / (1024.0 * 1024.0))
        }
    }
}
