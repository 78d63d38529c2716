/*
 * Turns each LocationListState into the main screen's views, showing only one of the loading card,
 * the location list or the empty-state text for each state. Every branch also stops the
 * pull-to-refresh spinner. On Success it builds a new LocationAdapter wired to activity callbacks
 * and the current user coordinates, attaches it to the RecyclerView and then submits the list.
 * Empty and Error share the empty-state view and differ only in its text.
 */
package com.a42r.pevplugshare.ui.main

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

class LocationListStateCollector(private val activity: MainActivity) : FlowCollector<LocationListState> {
    override suspend fun emit(value: LocationListState) {
        when (value) {
            is LocationListState.Loading -> {
                activity.binding.loadingCard.visibility = View.VISIBLE
                activity.binding.loadingMessage.text = "Loading locations..."
                activity.binding.locationRecyclerView.visibility = View.GONE
                activity.binding.emptyState.visibility = View.GONE
                // The spinner is stopped even while loading, so progress shows only in the loading
                // card, whose message SyncProgressCollector may overwrite during a sync.
                activity.binding.swipeRefreshLayout.isRefreshing = false
            }

            is LocationListState.Success -> {
                activity.binding.loadingCard.visibility = View.GONE
                activity.binding.locationRecyclerView.visibility = View.VISIBLE
                activity.binding.emptyState.visibility = View.GONE
                activity.binding.swipeRefreshLayout.isRefreshing = false

                // Update UI with location list
                val coords = activity.viewModel.userLocation.value ?: Pair(0.0, 0.0)
                // A fresh adapter is built on every Success. With no known user location it falls
                // back to (0.0, 0.0), and UserLocationCollector rebuilds it once real coordinates
                // arrive.
                activity.adapter = LocationAdapter(
                    { activity.showLocationDetails(it) },
                    { activity.navigateToLocation(it) },
                    { activity.viewModel.toggleFavourite(it) },
                    { activity.editLocation(it) },
                    { /* no-op */ },
                    { activity.loadLocationMap(it) },
                    { activity.showPhotoGallery(it) },
                    { activity.shareLocation(it) },
                    coords.first, coords.second,
                    activity.viewModel.tokenManager,
                )
                activity.binding.locationRecyclerView.adapter = activity.adapter
                // The list is submitted only after the adapter is attached, so it reaches the
                // adapter the RecyclerView actually uses.
                activity.adapter?.submitList(value.locations)
            }

            is LocationListState.Empty -> {
                activity.binding.loadingCard.visibility = View.GONE
                activity.binding.locationRecyclerView.visibility = View.GONE
                activity.binding.emptyState.visibility = View.VISIBLE
                activity.binding.emptyState.text = "No charging locations found.\n\nLog in to OSMAnd to sync your favorites, or tap + to add locations manually."
                activity.binding.swipeRefreshLayout.isRefreshing = false
            }

            is LocationListState.Error -> {
                activity.binding.loadingCard.visibility = View.GONE
                activity.binding.locationRecyclerView.visibility = View.GONE
                activity.binding.emptyState.visibility = View.VISIBLE
                activity.binding.emptyState.text = "Error: ${value.message}"
                activity.binding.swipeRefreshLayout.isRefreshing = false
            }
        }
    }
}
