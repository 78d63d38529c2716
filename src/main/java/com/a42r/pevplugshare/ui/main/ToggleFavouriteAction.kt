/*
 * Builds a Location callback that passes each location to toggleFavourite on the activity's
 * viewModel.
 */
package com.a42r.pevplugshare.ui.main

import com.a42r.pevplugshare.data.model.Location

internal fun onToggleFavourite(activity: MainActivity): (Location) -> Unit = { activity.viewModel.toggleFavourite(it) }
