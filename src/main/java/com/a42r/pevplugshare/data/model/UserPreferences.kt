/*
 * User settings, which default to no category, no account, and syncing every 24 hours.
 */
package com.a42r.pevplugshare.data.model

data class UserPreferences(
    val selectedCategory: String? = null,
    val syncFrequencyHours: Int = 24,
    val osmandAccount: String? = null,
)
