/*
 * Holds the state behind the location list screen: category choice, loaded locations, filters,
 * connectivity, sync progress and the saved-for-later count, each published as a read-only
 * StateFlow backed by a private MutableStateFlow. Construction starts three collectors that mirror
 * network status, sync state and the saved count, and each ONLINE status also pushes pending
 * operations through SyncManager. Locations come from a category choice (loadCategories,
 * validateSessionAndLoadData or selectCategory) passed to loadLocations, which prefers the local
 * database and otherwise downloads the category and saves it locally. The unfiltered result is
 * kept in allLocations, and the lists built from it are sorted by distance from the user and
 * passed through applyFilters with the current FilterState.
 */
package com.a42r.pevplugshare.ui.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.a42r.pevplugshare.data.model.Location
import com.a42r.pevplugshare.data.model.LocationAccessType
import com.a42r.pevplugshare.data.network.ConnectivityObserver
import com.a42r.pevplugshare.data.network.NetworkStatus
import com.a42r.pevplugshare.data.remote.TokenManager
import com.a42r.pevplugshare.data.repository.SyncManager
import com.a42r.pevplugshare.domain.repository.AuthRepository
import com.a42r.pevplugshare.domain.repository.LocationRepository
import com.a42r.pevplugshare.domain.repository.SavedForLaterRepository
import com.a42r.pevplugshare.util.ImageUtils
import com.a42r.pevplugshare.util.LocationUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Hilt builds it with injected repositories; tokenManager is public, so callers read the same
 * stored selected category, zoom level and connection flag used here.
 */
@HiltViewModel
class MainViewModel @Inject constructor(
    private val locationRepository: LocationRepository,
    private val authRepository: AuthRepository,
    private val connectivityObserver: ConnectivityObserver,
    private val syncManager: SyncManager,
    val tokenManager: TokenManager,
    private val savedForLaterRepository: SavedForLaterRepository
) : ViewModel() {

    /**
     * Starts as Loading; the load paths, the category prompt branches, the filter methods,
     * updateUserLocation and toggleFavourite all write it, so it shows whichever write came last.
     */
    private val _locationListState = MutableStateFlow<LocationListState>(LocationListState.Loading)
    val locationListState: StateFlow<LocationListState> = _locationListState

    private val _categoryState = MutableStateFlow<CategoryState>(CategoryState.Loading)
    val categoryState: StateFlow<CategoryState> = _categoryState

    /**
     * Stays null until a category is chosen or defaulted; while it is null toggleFavourite does
     * nothing, syncLocations returns early and addLocation uses "default".
     */
    private val _selectedCategory = MutableStateFlow<String?>(null)
    val selectedCategory: StateFlow<String?> = _selectedCategory

    /**
     * Latitude first, longitude second, in the order haversineDistance receives them; null leaves
     * lists in their input order.
     */
    private val _userLocation = MutableStateFlow<Pair<Double, Double>?>(null)
    val userLocation: StateFlow<Pair<Double, Double>?> = _userLocation

    /**
     * Written both by the network observer and by the load paths: loadFromLocalDatabase and a
     * failed download set it true, a successful local or downloaded load sets it false.
     */
    private val _isOffline = MutableStateFlow(false)
    val isOffline: StateFlow<Boolean> = _isOffline

    // Network and sync state
    private val _networkStatus = MutableStateFlow(NetworkStatus.ONLINE)
    val networkStatus: StateFlow<NetworkStatus> = _networkStatus

    /**
     * Written only by checkPendingOperationsAndSync.
     */
    private val _hasPendingOperations = MutableStateFlow(false)
    val hasPendingOperations: StateFlow<Boolean> = _hasPendingOperations

    private val _isSyncing = MutableStateFlow(false)
    val isSyncing: StateFlow<Boolean> = _isSyncing

    /**
     * Non-null only while loadLocations saves a downloaded set; it is created with 0 first and the
     * download size second, and nothing here advances it before it is cleared.
     */
    private val _syncProgress = MutableStateFlow<SyncProgress?>(null)
    val syncProgress: StateFlow<SyncProgress?> = _syncProgress

    // Saved for later count
    private val _savedForLaterCount = MutableStateFlow(0)
    val savedForLaterCount: StateFlow<Int> = _savedForLaterCount

    // Filter state
    private val _filterState = MutableStateFlow(FilterState())
    /**
     * applyFilters reads this value each time it runs, so assigning it alone doesn't change the
     * list; updateFilter, toggleFavoritesFilter and resetFilters call applyFiltersAndUpdate right
     * after.
     */
    val filterState: StateFlow<FilterState> = _filterState
    
    // Store all locations (unfiltered)
    private var allLocations: List<Location> = emptyList()

    /**
     * Each observer runs in its own coroutine in viewModelScope, so they run side by side until
     * the ViewModel is cleared and their order here doesn't matter.
     */
    init {
        observeNetworkStatus()
        observeSyncStatus()
        observeSavedForLaterCount()
    }

    private fun observeSavedForLaterCount() {
        viewModelScope.launch {
            // collectLatest publishes each emitted count unchanged.
            savedForLaterRepository.getSavedForLaterCountFlow().collectLatest { count ->
                _savedForLaterCount.value = count
            }
        }
    }

    private fun observeNetworkStatus() {
        viewModelScope.launch {
            // collectLatest cancels the block still running for the previous status when a new
            // status arrives, so a sync begun on ONLINE can be cancelled at a suspension point if
            // the status changes before it ends.
            connectivityObserver.observe().collectLatest { status ->
                _networkStatus.value = status
                // Both OFFLINE and UNAVAILABLE count as offline; any other status clears the flag.
                _isOffline.value = status == NetworkStatus.OFFLINE || status == NetworkStatus.UNAVAILABLE

                // When going online, sync pending operations
                if (status == NetworkStatus.ONLINE) {
                    // Runs for every ONLINE emission, including one delivered when collection
                    // first starts.
                    checkPendingOperationsAndSync()
                }
            }
        }
    }

    private fun observeSyncStatus() {
        viewModelScope.launch {
            // Compares by the state's name, so only a state named "SYNCING" sets the flag and
            // every other state clears it.
            syncManager.syncState.collectLatest { state ->
                _isSyncing.value = state.name == "SYNCING"
            }
        }
    }

    /**
     * This runs on every ONLINE emission and from manualSync. The pending flag is refreshed before
     * any sync starts and again after it finishes.
     */
    private suspend fun checkPendingOperationsAndSync() {
        val hasPending = syncManager.hasPendingOperations()
        _hasPendingOperations.value = hasPending

        if (hasPending) {
            syncManager.syncPendingOperations()
            // Re-read rather than set to false, so the flag shows whatever is still pending after
            // the sync returns.
            _hasPendingOperations.value = syncManager.hasPendingOperations()
        }
    }

    /**
     * Written by loadCategories, validateSessionAndLoadData and refreshCategories; the first two
     * replace it with the single default "Charging Stations" when the fetched list is empty, and
     * loadCategories also does so when the fetch fails.
     */
    private val _categories = MutableStateFlow<List<String>>(emptyList())
    val categories: StateFlow<List<String>> = _categories
    
    /**
     * Set true only when the fetched list has entries but the saved category is null or not among
     * them; selectCategory and dismissCategorySelectionPrompt clear it.
     */
    private val _needsCategorySelection = MutableStateFlow(false)
    val needsCategorySelection: StateFlow<Boolean> = _needsCategorySelection

    /**
     * Example: fetched ["Home", "Work"] with saved "Work" selects Work and loads it; with saved
     * "Old" it publishes Empty and raises the prompt; fetched [] selects, saves and loads
     * "Charging Stations".
     */
    fun loadCategories() {
        viewModelScope.launch {
            try {
                // Fetch favorites categories from OsmAnd
                val result = authRepository.getFavoritesCategories()

                // onSuccess and onFailure both run on the same Result, but only the block matching
                // its outcome executes.
                result.onSuccess { categoryList ->
                    android.util.Log.d("MainViewModel", "Loaded ${categoryList.size} categories from OsmAnd")
                    _categories.value = categoryList

                    // Check if user has saved category
                    val savedCategory = tokenManager.getSelectedCategory()
                    android.util.Log.d("MainViewModel", "Saved category: $savedCategory")
                    
                    // If user has never selected a category OR saved category not in list
                    if (categoryList.isNotEmpty()) {
                        if (savedCategory != null && categoryList.contains(savedCategory)) {
                            android.util.Log.d("MainViewModel", "Using saved category: $savedCategory")
                            _selectedCategory.value = savedCategory
                            // loadLocations launches its own coroutine, so this block finishes
                            // before the locations arrive.
                            loadLocations(savedCategory)
                        } else {
                            // Need user to select a category
                            android.util.Log.d("MainViewModel", "Saved category invalid, prompting user to select")
                            // No locations are loaded in this branch, so the list is set to Empty
                            // until selectCategory runs.
                            _locationListState.value = LocationListState.Empty
                            _needsCategorySelection.value = true
                        }
                    } else {
                        // No categories found, create default
                        _selectedCategory.value = "Charging Stations"
                        _categories.value = listOf("Charging Stations")
                        // Saving the default means later calls find "Charging Stations" as the
                        // saved category and use it if the fetched list contains it.
                        tokenManager.saveSelectedCategory("Charging Stations")
                        loadLocations("Charging Stations")
                    }
                }
                
                // Both the failure and the exception path repeat the empty-list default, so they
                // end with a selected category and a load under way instead of an error state.
                result.onFailure { error ->
                    // Fallback: create default category if API fails
                    _selectedCategory.value = "Charging Stations"
                    _categories.value = listOf("Charging Stations")
                    tokenManager.saveSelectedCategory("Charging Stations")
                    loadLocations("Charging Stations")
                }
            } catch (e: Exception) {
                // Fallback: create default category
                _selectedCategory.value = "Charging Stations"
                _categories.value = listOf("Charging Stations")
                tokenManager.saveSelectedCategory("Charging Stations")
                loadLocations("Charging Stations")
            }
        }
    }

    /**
     * Validate OsmAnd session by making a test API call and load initial data
     */
    suspend fun validateSessionAndLoadData(): Boolean {
        // Returns true when categories load, and also when autoLogin recovers a failed fetch; in
        // that case loadCategories is only launched, so true doesn't mean locations or categories
        // are loaded yet.
        try {
            // Try to get categories (validates session)
            val result = authRepository.getFavoritesCategories()
            
            // onSuccess and onFailure are inline, so each return inside their lambdas leaves
            // validateSessionAndLoadData itself, and the suspend calls in the failure block are
            // allowed for the same reason.
            result.onSuccess { categoryList ->
                android.util.Log.d("MainViewModel", "Session valid, loaded ${categoryList.size} categories")
                _categories.value = categoryList

                // Check if user has saved category
                val savedCategory = tokenManager.getSelectedCategory()
                android.util.Log.d("MainViewModel", "Saved category: $savedCategory")
                
                // If user has never selected a category OR saved category not in list
                if (categoryList.isNotEmpty()) {
                    if (savedCategory != null && categoryList.contains(savedCategory)) {
                        android.util.Log.d("MainViewModel", "Using saved category: $savedCategory")
                        _selectedCategory.value = savedCategory
                        loadLocations(savedCategory)
                    } else {
                        // Show location list screen with empty state and prompt
                        // User will pick category from the empty state
                        android.util.Log.d("MainViewModel", "No valid saved category, setting to empty and prompting user to select")
                        _locationListState.value = LocationListState.Empty
                        _needsCategorySelection.value = true
                    }
                } else {
                    // No categories found, create default
                    _selectedCategory.value = "Charging Stations"
                    _categories.value = listOf("Charging Stations")
                    tokenManager.saveSelectedCategory("Charging Stations")
                    loadLocations("Charging Stations")
                }
                return true
            }
            
            // Unlike loadCategories, a failure here creates no default category; the caller gets
            // false unless stored credentials exist and autoLogin succeeds.
            result.onFailure { error ->
                android.util.Log.e("MainViewModel", "Session validation failed: ${error.message}")
                
                // Try auto-login if session expired
                if (authRepository.hasStoredCredentials()) {
                    android.util.Log.d("MainViewModel", "Attempting auto-login...")
                    val loginResult = authRepository.autoLogin()
                    if (loginResult.isSuccess) {
                        // Retry loading categories
                        loadCategories()
                        return true
                    }
                }
                return false
            }
            
            // Reached only if neither lambda returned.
            return false
        } catch (e: Exception) {
            android.util.Log.e("MainViewModel", "Exception during session validation: ${e.message}")
            return false
        }
    }

    /**
     * Replaces only the category list; the selected category, prompt flag and locations stay as
     * they are, and a failure or exception keeps the previous list.
     */
    fun refreshCategories() {
        viewModelScope.launch {
            android.util.Log.d("MainViewModel", "Refreshing categories from OsmAnd...")
            try {
                val result = authRepository.getFavoritesCategories()
                result.onSuccess { categoryList ->
                    android.util.Log.d("MainViewModel", "Received ${categoryList.size} categories: ${categoryList.joinToString()}")
                    _categories.value = categoryList
                }
                result.onFailure { error ->
                    android.util.Log.e("MainViewModel", "Failed to refresh categories: ${error.message}")
                }
            } catch (e: Exception) {
                android.util.Log.e("MainViewModel", "Exception refreshing categories: ${e.message}")
            }
        }
    }

    /**
     * Called when user selects a category from the prompt after first login
     */
    fun selectCategory(categoryName: String) {
        // The choice is saved through tokenManager, so loadCategories and
        // validateSessionAndLoadData pick it as the saved category on later calls while it stays
        // in the fetched list.
        android.util.Log.d("MainViewModel", "Category selected: $categoryName")
        
        // Save user's selection
        tokenManager.saveSelectedCategory(categoryName)
        
        // Update state
        _selectedCategory.value = categoryName
        // Clearing the flag closes the prompt, and loadLocations then replaces the Empty state
        // published by the prompt branch.
        _needsCategorySelection.value = false
        
        // Load locations for selected category
        loadLocations(categoryName)
    }
    
    /**
     * Dismiss category selection prompt
     */
    fun dismissCategorySelectionPrompt() {
        // Just hide the dialog - user can open dropdown later to select
        _needsCategorySelection.value = false
    }

    /**
     * Load data from local database only (used when OSMand is not connected)
     */
    fun loadFromLocalDatabase() {
        // Reads only locationRepository, never the remote service, and sets the offline flag even
        // when the read succeeds.
        viewModelScope.launch {
            android.util.Log.d("MainViewModel", "Loading from local database only (OSMand not connected)")
            _locationListState.value = LocationListState.Loading
            
            try {
                // Get the last selected category or use default
                val category = tokenManager.getSelectedCategory() ?: "Charging Locations"
                _selectedCategory.value = category
                
                val result = locationRepository.getLocationsByCategory(category)
                
                // An unsuccessful repository result is shown as Empty, not Error; only a thrown
                // exception reaches the Error state.
                if (result.isSuccess) {
                    val locations = result.getOrNull() ?: emptyList()
                    android.util.Log.d("MainViewModel", "Found ${locations.size} locations in local database")
                    
                    // allLocations is replaced only when rows were found, so an empty result
                    // leaves the previous unfiltered set in place for later filter changes.
                    if (locations.isNotEmpty()) {
                        allLocations = locations
                        val sortedLocations = sortLocationsByDistance(locations)
                        // Apply filters before showing
                        val filteredLocations = applyFilters(sortedLocations)
                        _locationListState.value = LocationListState.Success(filteredLocations)
                    } else {
                        _locationListState.value = LocationListState.Empty
                    }
                } else {
                    _locationListState.value = LocationListState.Empty
                }
                
                _isOffline.value = true
            } catch (e: Exception) {
                android.util.Log.e("MainViewModel", "Error loading from local database: ${e.message}")
                _locationListState.value = LocationListState.Error(e.message ?: "Unknown error")
            }
        }
    }

    fun loadLocations(categoryName: String) {
        viewModelScope.launch {
            _locationListState.value = LocationListState.Loading
            // Cleared before the first suspension, so a filter change during the load meets an
            // empty list, returns early in applyFiltersAndUpdate and can't republish the previous
            // category's rows.
            allLocations = emptyList()

            try {
                android.util.Log.d("MainViewModel", "Loading locations for category: $categoryName from local DB")
                
                // First try to load from local database
                val localResult = locationRepository.getLocationsByCategory(categoryName)
                
                if (localResult.isSuccess) {
                    val localLocations = localResult.getOrNull() ?: emptyList<Location>()
                    android.util.Log.d("MainViewModel", "Found ${localLocations.size} locations in local DB")
                    
                    // A successful but empty local read falls through to the download, as does a
                    // failed read.
                    if (localLocations.isNotEmpty()) {
                        // Show local data immediately
                        allLocations = localLocations
                        val sortedLocations = sortLocationsByDistance(localLocations)
                        // Apply filters before showing
                        val filteredLocations = applyFilters(sortedLocations)
                        _locationListState.value = LocationListState.Success(filteredLocations)
                        // Local data clears the offline flag even though no network call was made.
                        _isOffline.value = false
                        return@launch
                    }
                }
                
                // If no local data, try to download from OsmAnd
                android.util.Log.d("MainViewModel", "No local data, downloading GPX for category: $categoryName")
                // Reached only when the local database gave no rows for this category.
                val downloadResult = authRepository.downloadFavoritesGpx(categoryName)

                downloadResult.onSuccess { locations ->
                    android.util.Log.d("MainViewModel", "Downloaded ${locations.size} locations from GPX")
                    
                    // An empty download publishes Empty, saves nothing and leaves allLocations
                    // empty.
                    if (locations.isEmpty()) {
                        _locationListState.value = LocationListState.Empty
                        _syncProgress.value = null
                    } else {
                        // Show progress while saving
                        _syncProgress.value = SyncProgress(0, locations.size, categoryName)
                        android.util.Log.d("MainViewModel", "Saving ${locations.size} locations to local database...")
                        
                        // Save locations to local database
                        val saveResult = locationRepository.saveLocationsToLocalDb(locations, categoryName)
                        saveResult.onSuccess { count ->
                            android.util.Log.d("MainViewModel", "✅ Saved $count locations to local database")
                        }
                        saveResult.onFailure { e ->
                            android.util.Log.e("MainViewModel", "❌ Failed to save locations: ${e.message}")
                        }
                        
                        _syncProgress.value = null
                        allLocations = locations
                        val sortedLocations = sortLocationsByDistance(locations)
                        // Apply filters before showing
                        val filteredLocations = applyFilters(sortedLocations)
                        android.util.Log.d("MainViewModel", "Setting state to Success with ${filteredLocations.size} locations")
                        // Unlike applyFiltersAndUpdate, this path publishes Success even when the
                        // filters leave no rows.
                        _locationListState.value = LocationListState.Success(filteredLocations)
                    }
                    _isOffline.value = false
                }

                downloadResult.onFailure { error ->
                    android.util.Log.e("MainViewModel", "Failed to download GPX: ${error.message}")
                    _syncProgress.value = null
                    _locationListState.value =
                        LocationListState.Error(error.message ?: "Failed to load locations")
                    // A failed download always marks the screen offline, whatever the reported
                    // error was.
                    _isOffline.value = true
                }
            } catch (e: Exception) {
                android.util.Log.e("MainViewModel", "Error loading locations: ${e.message}", e)
                _syncProgress.value = null
                _locationListState.value = LocationListState.Error(e.message ?: "Failed to load locations")
                _isOffline.value = true
            }
        }
    }

    /**
     * Re-sorts the list already on screen, which is filtered, and does not re-run the filters;
     * _userLocation is set first because sortLocationsByDistance reads it.
     */
    fun updateUserLocation(latitude: Double, longitude: Double) {
        _userLocation.value = Pair(latitude, longitude)
        
        // Re-sort locations if we have them
        val currentState = _locationListState.value
        if (currentState is LocationListState.Success) {
            val sortedLocations = sortLocationsByDistance(currentState.locations)
            _locationListState.value = LocationListState.Success(sortedLocations)
        }
    }

    /**
     * Writes the flipped flag through locationRepository before touching the UI, so the on-screen
     * list changes only after the update succeeds.
     */
    fun toggleFavourite(location: Location) {
        viewModelScope.launch {
            try {
                // Toggle the favourite status
                val updatedLocation = location.copy(isFavourite = !location.isFavourite)
                
                // Update in local database
                val categoryId = _selectedCategory.value ?: return@launch
                val result = locationRepository.updateLocation(updatedLocation, categoryId)
                
                if (result.isSuccess) {
                    // Update UI immediately
                    val currentState = _locationListState.value
                    // When the list isn't in Success, for example Empty because filters hid every
                    // row, neither allLocations nor the list state is updated here.
                    if (currentState is LocationListState.Success) {
                        // Rows are matched by id; with favoritesOnly on, un-favouriting a row
                        // removes it from the re-filtered list.
                        val updatedLocations = allLocations.map { loc ->
                            if (loc.id == location.id) updatedLocation else loc
                        }
                        allLocations = updatedLocations
                        // Re-apply filters to maintain filter state
                        val filteredLocations = applyFilters(sortLocationsByDistance(updatedLocations))
                        _locationListState.value = LocationListState.Success(filteredLocations)
                    }
                    
                    android.util.Log.d("MainViewModel", "Toggled favourite for ${location.name}: ${updatedLocation.isFavourite}")
                } else {
                    android.util.Log.e("MainViewModel", "Failed to toggle favourite: ${result.exceptionOrNull()?.message}")
                }
            } catch (e: Exception) {
                android.util.Log.e("MainViewModel", "Error toggling favourite: ${e.message}", e)
            }
        }
    }

    /**
     * Goes through loadLocations, so rows come from the local database and the remote is only
     * downloaded when the category has none locally.
     */
    fun syncLocations() {
        val categoryName = _selectedCategory.value ?: return
        loadLocations(categoryName)
    }

    /**
     * Rethrows every failure, substituting a generic exception when the Result carries none, so
     * callers must catch; the error is logged by both branches. On success the reload is launched
     * and not awaited.
     */
    suspend fun addLocation(location: Location) {
        try {
            // Get the selected category (use default if none selected)
            val categoryName = _selectedCategory.value ?: "default"

            // Add location through repository
            val result = locationRepository.addLocation(location, categoryName)

            if (result.isSuccess) {
                android.util.Log.d("MainViewModel", "Location added successfully: ${location.name}")
                // Reload locations for the selected category
                syncLocations()
            } else {
                val error = result.exceptionOrNull()
                android.util.Log.e("MainViewModel", "Failed to add location: ${error?.message}")
                throw error ?: Exception("Failed to add location")
            }
        } catch (e: Exception) {
            android.util.Log.e("MainViewModel", "Error adding location: ${e.message}", e)
            throw e
        }
    }

    /**
     * Same path the network observer takes on ONLINE, but the caller suspends until the sync and
     * the recheck of pending operations finish.
     */
    suspend fun manualSync() {
        checkPendingOperationsAndSync()
    }

    suspend fun hasStoredCredentials(): Boolean {
        return authRepository.hasStoredCredentials()
    }

    fun isOsmandConnected(): Boolean {
        return tokenManager.isOsmandConnected()
    }

    /**
     * Both calls run in order in one launched coroutine, so the connection flag is cleared only
     * after the repository logout returns.
     */
    fun logout() {
        viewModelScope.launch {
            authRepository.logout()
            tokenManager.disconnectOsmand()
        }
    }

    /**
     * Delete all OSMand locations
     */
    suspend fun deleteAllOsmandLocations(): Int {
        // The local allLocations shadows the field, which is left untouched, so the displayed list
        // and the filter source keep the deleted rows until the next load.
        return try {
            // First, get all OSMand locations to delete their images
            val category = tokenManager.getSelectedCategory() ?: "Charging Locations"
            // Images are removed only for rows of the stored category, or of "Charging Locations"
            // when none is stored, whose osmandSyncSource is "OSMAND"; the database call after it
            // takes no category.
            val allLocations = locationRepository.getLocationsByCategory(category).getOrNull() ?: emptyList()
            
            // Delete images for OSMand locations
            allLocations
                .filter { it.osmandSyncSource == "OSMAND" }
                .forEach { location ->
                    location.imagePaths.forEach { imagePath ->
                        ImageUtils.deleteImageFile(imagePath)
                    }
                }
            
            // Delete from database
            locationRepository.deleteAllOsmandLocations().getOrNull() ?: 0
        } catch (e: Exception) {
            android.util.Log.e("MainViewModel", "Error deleting OSMand locations: ${e.message}", e)
            // A failed Result also yields 0 through getOrNull, so 0 is returned both when nothing
            // was deleted and on failure.
            0
        }
    }

    /**
     * Get the current map zoom level
     */
    fun getMapZoomLevel(): Float {
        return tokenManager.getMapZoomLevel()
    }

    private fun sortLocationsByDistance(locations: List<Location>): List<Location> {
        // Without a user location the input order is returned, so lists built before the first
        // updateUserLocation call are unsorted.
        val userLoc = _userLocation.value ?: return locations

        // By the distance that the rows show. sortedBy is stable, so equal keys keep their input
        // order.
        return locations.sortedBy { location ->
            LocationUtils.haversineDistance(userLoc.first, userLoc.second, location.latitude, location.longitude)
        }
    }

    /**
     * Update filter state and apply filters to locations
     */
    fun updateFilter(newFilter: FilterState) {
        // Replaces the whole FilterState, so fields left at defaults in newFilter are cleared.
        _filterState.value = newFilter
        applyFiltersAndUpdate()
    }

    /**
     * Toggle favorites-only filter (for FAB)
     */
    fun toggleFavoritesFilter() {
        val currentFilter = _filterState.value
        // Example: with favoritesOnly on and FREE cost selected, toggling keeps FREE and turns
        // favourites off; toggling on from FREE replaces everything with the defaults plus
        // favoritesOnly.
        _filterState.value = if (currentFilter.favoritesOnly) {
            // Turn off favorites filter (keep other filters)
            currentFilter.copy(favoritesOnly = false)
        } else {
            // Turn on favorites filter (reset all other filters)
            FilterState(favoritesOnly = true)
        }
        applyFiltersAndUpdate()
    }

    /**
     * Reset all filters to defaults
     */
    fun resetFilters() {
        // The new state holds FilterState's defaults.
        _filterState.value = FilterState()
        applyFiltersAndUpdate()
    }

    /**
     * Apply current filters to all locations and update UI
     */
    private fun applyFiltersAndUpdate() {
        // With no unfiltered rows the current state is kept, so Loading, Error or the category
        // prompt's Empty are not overwritten by a filter change.
        if (allLocations.isEmpty()) return
        
        val filteredLocations = applyFilters(sortLocationsByDistance(allLocations))
        
        // A filter that hides every row publishes Empty, not an empty Success.
        _locationListState.value = if (filteredLocations.isEmpty()) {
            LocationListState.Empty
        } else {
            LocationListState.Success(filteredLocations)
        }
    }

    /**
     * Apply filters to locations list
     */
    private fun applyFilters(locations: List<Location>): List<Location> {
        // Read once, so every row is judged against the same filter even if the state changes
        // during the pass.
        val filter = _filterState.value
        
        return locations.filter { location ->
            // If favorites filter is on, only show favorites
            if (filter.favoritesOnly) {
                // Favourites-only bypasses every other filter, so cost, hours, sockets and access
                // are ignored while it is on.
                return@filter location.isFavourite
            }
            
            // Cost filter
            val costMatch = when (filter.costFilter) {
                CostFilter.ALL -> true
                // hasFee decides both choices, so each row matches exactly one of FREE and PAID.
                CostFilter.FREE -> !location.hasFee // Free = no fee
                CostFilter.PAID -> location.hasFee
            }
            if (!costMatch) return@filter false
            
            // Open Now filter - basic implementation based on opening hours
            if (filter.openNowOnly) {
                val isOpenNow = isOpenNow(location)
                // If no opening hours data, assume 24/7 (always shows)
                if (location.openingHours != null && location.openingHours?.isNotEmpty() == true && !isOpenNow) {
                    return@filter false
                }
            }
            
            // Number of Sockets filter (min)
            if (location.gpoCount > 0 && location.gpoCount < filter.minSockets) {
                return@filter false
            }
            
            // Number of Sockets filter (max)
            // If maxSockets is 10 or more, treat as "unlimited" (10+)
            if (location.gpoCount > 0 && filter.maxSockets < 10 && location.gpoCount > filter.maxSockets) {
                return@filter false
            }
            
            // Filter by access type (public/private)
            val accessMatch = when (filter.accessFilter) {
                AccessFilter.ALL -> true
                // A row whose publicPrivate is neither PUBLIC nor PRIVATE matches only ALL.
                AccessFilter.PUBLIC -> location.publicPrivate == LocationAccessType.PUBLIC
                AccessFilter.PRIVATE -> location.publicPrivate == LocationAccessType.PRIVATE
            }
            if (!accessMatch) return@filter false
            
            // Filter by socket types (if specific types are selected via Advanced filter)
            if (filter.socketTypes.isNotEmpty() && location.socketTypes.isNotEmpty()) {
                val hasMatchingSocket = location.socketTypes.any { socketType ->
                    filter.socketTypes.contains(socketType)
                }
                if (!hasMatchingSocket) return@filter false
            }
            
            true
        }
    }

    /**
     * Determine if a location is currently open based on opening hours.
     * Basic implementation - can be enhanced with more sophisticated logic.
     */
    private fun isOpenNow(location: Location): Boolean {
        // Null or blank hours count as open, so only non-blank text reaches
        // LocationAdapter.isLocationOpen, which decides the rest.
        val hours = location.openingHours ?: return true // No hours data = assume 24/7
        
        if (hours.isBlank()) return true
        
        return LocationAdapter.isLocationOpen(hours)
    }
    
    /**
     * Get the total count of stored locations
     */
    suspend fun getLocationCount(): Int {
        // An exception is logged and reported as 0, so callers can't tell a failure from an empty
        // store.
        return try {
            locationRepository.getAllLocationsCount()
        } catch (e: Exception) {
            android.util.Log.e("MainViewModel", "Error getting location count", e)
            0
        }
    }
}
