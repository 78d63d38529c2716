/*
 * Loads a one-time snapshot of stored locations, uploads a chosen subset to the server one at a
 * time, and reports progress through uploadState. The list is read once in init, so uploadSelected
 * sees only entries from that first emission; if it is called before the snapshot arrives, the
 * list is still empty and it returns. Each successful location upload is followed by uploads of
 * that location's photos, sent under the id the server returned.
 */
package com.a42r.pevplugshare.ui.server

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.a42r.pevplugshare.data.db.dao.LocationDao
import com.a42r.pevplugshare.data.db.dao.PhotoDao
import com.a42r.pevplugshare.data.db.entity.LocationEntity
import com.a42r.pevplugshare.data.repository.ServerSyncRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@HiltViewModel
class SyncLocationViewModel @Inject constructor(
    private val locationDao: LocationDao,
    private val serverSyncRepository: ServerSyncRepository,
    private val photoDao: PhotoDao,
) : ViewModel() {

    /**
     * Uploading uses a 1-based position, so the third of five locations shows Uploading(3, 5);
     * Done counts locations only, not photos.
     */
    sealed class UploadState {
        object Idle : UploadState()
        data class Uploading(val current: Int, val total: Int) : UploadState()
        data class Done(val succeeded: Int, val failed: Int) : UploadState()
        data class Error(val message: String) : UploadState()
    }

    private val _locations = MutableStateFlow<List<LocationEntity>>(emptyList())
    val locations: StateFlow<List<LocationEntity>> = _locations.asStateFlow()

    private val _uploadState = MutableStateFlow<UploadState>(UploadState.Idle)
    val uploadState: StateFlow<UploadState> = _uploadState.asStateFlow()

    init {
        viewModelScope.launch {
            // first() takes a single emission, so later database changes do not reach locations.
            _locations.value = locationDao.getAllLocations().first()
        }
    }

    fun uploadSelected(selectedIds: Set<String>) {
        val toUpload = _locations.value.filter { it.id in selectedIds }
        // An empty selection leaves uploadState unchanged.
        if (toUpload.isEmpty()) return
        viewModelScope.launch {
            var succeeded = 0
            var failed = 0
            // Locations upload one after another, and each step overwrites the progress state.
            toUpload.forEachIndexed { index, entity ->
                _uploadState.value = UploadState.Uploading(index + 1, toUpload.size)
                val result = serverSyncRepository.uploadLocation(entity)
                if (result.isSuccess) {
                    succeeded++
                    // Upload photos for this location after successful location upload
                    val serverId = result.getOrNull()?.id
                    if (serverId != null) {
                        val photos = photoDao.getPhotosByLocation(entity.id)
                        photos.forEach { photo ->
                            val photoFile = java.io.File(photo.filePath)
                            // Photos whose files are missing on disk are skipped, and photo upload
                            // results never change the counts.
                            if (photoFile.exists()) {
                                serverSyncRepository.uploadPhoto(serverId, photoFile)
                            }
                        }
                    }
                } else {
                    failed++
                }
            }
            // For example, four selected with one failure ends as Done(3, 1).
            _uploadState.value = UploadState.Done(succeeded, failed)
        }
    }
}
