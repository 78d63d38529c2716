/*
 * When a non-null user position arrives, rebuilds the location adapter with those coordinates, but
 * only if an adapter already exists and the list state is Success. Otherwise the emission is
 * dropped, and LocationListStateCollector reads the stored position on its next Success.
 */
package com.a42r.pevplugshare.ui.main

import kotlinx.coroutines.flow.FlowCollector

class UserLocationCollector(private val activity: MainActivity) : FlowCollector<Pair<Double, Double>?> {
    override suspend fun emit(value: Pair<Double, Double>?) {
        // Update adapter when location available
        if (activity.adapter != null && value != null) {
            // Reads the state's value at this moment instead of collecting it, so the list it
            // resubmits is whatever Success currently holds.
            val currentState = activity.viewModel.locationListState.value
            if (currentState is LocationListState.Success) {
                activity.adapter = LocationAdapter(
                    { activity.showLocationDetails(it) },
                    { activity.navigateToLocation(it) },
                    { activity.viewModel.toggleFavourite(it) },
                    { activity.editLocation(it) },
                    { /* no-op */ },
                    { activity.loadLocationMap(it) },
                    { activity.showPhotoGallery(it) },
                    { activity.shareLocation(it) },
                    value.first, value.second,
                    activity.viewModel.tokenManager,
                )
                activity.binding.locationRecyclerView.adapter = activity.adapter
                activity.adapter?.submitList(currentState.locations)
            }
        }
    }
}
