/*
 * Builds a Location callback that passes each location to the activity's navigateToLocation.
 */
package com.a42r.pevplugshare.ui.main

import com.a42r.pevplugshare.data.model.Location

internal fun onNavigate(activity: MainActivity): (Location) -> Unit = { activity.navigateToLocation(it) }
