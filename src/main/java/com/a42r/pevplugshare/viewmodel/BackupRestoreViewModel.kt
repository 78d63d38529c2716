/*
 * Drives a backup-restore screen through one RestoreState stream and the parsed BackupInfo of the
 * chosen file. Picking a file sets FileSelected, then Validating, and a coroutine asks
 * BackupRestoreHelper for the backup info, ending in FileSelected or Error. restoreBackup runs the
 * helper's zip restore, turns its progress callbacks into Restoring states and ends in Success or
 * Error. resetState returns both streams to their starting values.
 */
package com.a42r.pevplugshare.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.a42r.pevplugshare.util.BackupRestoreHelper
import java.io.File
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class BackupRestoreViewModel @Inject constructor(
    application: Application,
    private val restoreHelper: BackupRestoreHelper
) : AndroidViewModel(application) {

    companion object {
        private const val TAG = "BackupRestoreViewModel"
    }

    /**
     * Starts at Idle, so a new observer gets a state at once instead of waiting for the first
     * action.
     */
    private val _restoreState = MutableLiveData<RestoreState>(RestoreState.Idle)
    val restoreState: LiveData<RestoreState> = _restoreState

    private val _backupInfo = MutableLiveData<BackupRestoreHelper.BackupInfo?>()
    val backupInfo: LiveData<BackupRestoreHelper.BackupInfo?> = _backupInfo

    sealed class RestoreState {
        object Idle : RestoreState()
        object SelectingFile : RestoreState()
        object Validating : RestoreState()
        data class FileSelected(val fileName: String) : RestoreState()
        data class Restoring(val message: String = "Restoring...", val progress: Int = 0) : RestoreState()
        object Success : RestoreState()
        data class Error(val message: String) : RestoreState()
    }

    fun onFileSelected(file: File) {
        Log.d(TAG, "File selected: ${file.name}")
        // Observers see FileSelected with the raw file name first; validateBackup then replaces it
        // with Validating and later with a final state.
        _restoreState.value = RestoreState.FileSelected(file.name)
        validateBackup(file)
    }

    private fun validateBackup(file: File) {
        _restoreState.value = RestoreState.Validating
        
        viewModelScope.launch {
            try {
                val info = restoreHelper.getBackupInfo(file)
                // Stored even when null, so info from an earlier file does not linger after a
                // failed read.
                _backupInfo.value = info
                
                if (info == null) {
                    _restoreState.value = RestoreState.Error("Invalid backup file format")
                } else if (!info.hasDatabase) {
                    _restoreState.value = RestoreState.Error("Backup file does not contain a database")
                } else {
                    // Uses the name from the backup info, which need not equal the selected file's
                    // name.
                    _restoreState.value = RestoreState.FileSelected(info.fileName)
                }
            } catch (e: Exception) {
                Log.e(TAG, "Validation error", e)
                _restoreState.value = RestoreState.Error("Validation failed: ${e.message}")
            }
        }
    }

    fun restoreBackup(file: File) {
        _restoreState.value = RestoreState.Restoring()
        Log.i(TAG, "Starting backup restore: ${file.name}")
        
        viewModelScope.launch {
            try {
                val progressCallback = BackupRestoreHelper.ProgressCallback { message, progress ->
                    Log.d(TAG, "Progress callback: $progress% - $message")
                    // postValue is used because the callback may run off the main thread, where
                    // setting the value directly is not allowed.
                    _restoreState.postValue(RestoreState.Restoring(message, progress))
                }
                
                when (val result = restoreHelper.restoreFromZip(file, progressCallback)) {
                    is BackupRestoreHelper.RestoreResult.Success -> {
                        Log.i(TAG, "Restore completed successfully")
                        _restoreState.value = RestoreState.Success
                    }
                    is BackupRestoreHelper.RestoreResult.Error -> {
                        Log.e(TAG, "Restore error: ${result.message}")
                        _restoreState.value = RestoreState.Error(result.message)
                    }
                    is BackupRestoreHelper.RestoreResult.Progress -> {
                        Log.d(TAG, "Restore progress: ${result.message}")
                    }
                }
            } catch (e: Exception) {
                // This also catches exceptions the helper throws. If an exception has no message,
                // the text reads "Restore failed: null".
                Log.e(TAG, "Unexpected error during restore", e)
                _restoreState.value = RestoreState.Error("Restore failed: ${e.message}")
            }
        }
    }

    /**
     * Clears the backup info too, so the next selection starts with no stale details.
     */
    fun resetState() {
        _restoreState.value = RestoreState.Idle
        _backupInfo.value = null
    }
}
