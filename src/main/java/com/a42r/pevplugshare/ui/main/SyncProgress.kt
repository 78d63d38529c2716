package com.a42r.pevplugshare.ui.main

/**
 * Data class to represent sync overall
 * progress
 */
data class SyncProgress(
    val current: Int,
    val total: Int,
    val categoryName: String
)
