/*
 * Collects FilterState emissions and hands each one to the activity to restyle its filter buttons.
 */
package com.a42r.pevplugshare.ui.main

import kotlinx.coroutines.flow.FlowCollector

internal class MainActivityFilterStateCollector(private val activity: MainActivity) : FlowCollector<FilterState> {
    override suspend fun emit(value: FilterState) {
      activity.updateFilterButtonsAppearance(value)
    }
}
