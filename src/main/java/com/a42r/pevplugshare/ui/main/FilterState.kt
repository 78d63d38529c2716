/*
 * Holds the location list filter settings, whose defaults mean nothing is filtered; reset restores
 * those defaults and isActive checks for any change from them.
 */
package com.a42r.pevplugshare.ui.main

import com.a42r.pevplugshare.data.model.SocketType

/**
 * Filter state for location list
 */
data class FilterState(
    val costFilter: CostFilter = CostFilter.ALL,
    val openNowOnly: Boolean = false,
    val minSockets: Int = 0,
    val maxSockets: Int = 10,
    val accessFilter: AccessFilter = AccessFilter.ALL,
    val socketTypes: Set<SocketType> = emptySet(), // Empty means all types selected
    val favoritesOnly: Boolean = false,
) {
    /**
     * True when any setting differs from its default. A socket type set that is empty or holds
     * every SocketType entry counts as unfiltered, so selecting all types returns false.
     */
    fun isActive(): Boolean {
        return costFilter != CostFilter.ALL ||
            openNowOnly ||
            minSockets > 0 ||
            maxSockets < 10 ||
            accessFilter != AccessFilter.ALL ||
            (socketTypes.isNotEmpty() && socketTypes.size < SocketType.entries.size) ||
            favoritesOnly
    }

    /**
     * Returns a new default instance and leaves this one unchanged.
     */
    fun reset(): FilterState {
        return FilterState()
    }
}
