/*
 * Passes each emitted form data snapshot to the activity, which refreshes its form fields first
 * and then the sync button state.
 */
package com.a42r.pevplugshare.ui.edit

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector class for form data flow
 */
internal class EditLocationFormDataCollector(
    private val activity: EditLocationActivity
) : FlowCollector<EditLocationFormData> {
    override suspend fun emit(formData: EditLocationFormData) {
        activity.updateUIFromFormData(formData)
        activity.updateSyncButtonState()
    }
}
