package com.a42r.pevplugshare.ui.main

/**
 * Filter options for location cost
 */
enum class CostFilter {
    /**
     * ALL is the FilterState default; choosing it leaves isActive() false.
     */
    ALL,
    FREE,
    PAID
}
