package com.a42r.pevplugshare.ui.main

import com.a42r.pevplugshare.data.model.Location

// Does nothing with the location
internal val onDelete: (Location) -> Unit = { }
