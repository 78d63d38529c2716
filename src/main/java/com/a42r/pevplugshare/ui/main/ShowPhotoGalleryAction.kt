/*
 * Builds a Location callback that passes each location to the activity's showPhotoGallery.
 */
package com.a42r.pevplugshare.ui.main

import com.a42r.pevplugshare.data.model.Location

internal fun onShowGallery(activity: MainActivity): (Location) -> Unit = { activity.showPhotoGallery(it) }
