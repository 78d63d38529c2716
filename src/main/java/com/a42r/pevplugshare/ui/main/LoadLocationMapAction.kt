package com.a42r.pevplugshare.ui.main

import com.a42r.pevplugshare.data.model.Location

/**
 * Despite the name onLoadImage, each call invokes loadLocationMap for the location.
 */
internal fun onLoadImage(activity: MainActivity): (Location) -> Unit = { activity.loadLocationMap(it) }
