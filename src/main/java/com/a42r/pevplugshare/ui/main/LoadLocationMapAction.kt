package com.a42r.pevplugshare.ui.main

import com.a42r.pevplugshare.data.model.Location

/**
 * Each call invokes loadLocationMap for the location.
 */
internal fun onLoadLocationMap(activity: MainActivity): (Location) -> Unit = { activity.loadLocationMap(it) }
