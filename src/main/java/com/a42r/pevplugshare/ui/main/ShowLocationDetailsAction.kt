/*
 * Builds a Location callback that passes each location to the activity's showLocationDetails.
 */
package com.a42r.pevplugshare.ui.main

import com.a42r.pevplugshare.data.model.Location

internal fun onShowDetails(activity: MainActivity): (Location) -> Unit = { activity.showLocationDetails(it) }
