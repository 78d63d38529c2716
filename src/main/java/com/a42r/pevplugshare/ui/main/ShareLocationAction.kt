/*
 * Builds a Location callback that passes each location to the activity's shareLocation.
 */
package com.a42r.pevplugshare.ui.main

import com.a42r.pevplugshare.data.model.Location

internal fun onShare(activity: MainActivity): (Location) -> Unit = { activity.shareLocation(it) }
