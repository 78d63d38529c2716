/*
 * Builds a Location callback that passes each location to the activity's editLocation.
 */
package com.a42r.pevplugshare.ui.main

import com.a42r.pevplugshare.data.model.Location

internal fun onEdit(activity: MainActivity): (Location) -> Unit = { activity.editLocation(it) }
