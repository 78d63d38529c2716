/*
 * Callable wrapper that delegates to the activity's image statistics calculation.
 */
package com.a42r.pevplugshare.ui.main

class ImageStatisticsLoader(private val activity: MainActivity) {
    suspend operator fun invoke(): Pair<Int, Long> {
        return activity.calculateImageStatistics()
    }
}
