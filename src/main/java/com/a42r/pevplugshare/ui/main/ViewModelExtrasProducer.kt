package com.a42r.pevplugshare.ui.main

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

// Supplies the given creation extras, falling
// back to the activity's default extras.

class ViewModelExtrasProducer
constructor(
    private val extrasProducer:
        (() -> CreationExtras)?,
    private val activity:
        (ComponentActivity)
) :
    (() -> CreationExtras) {
    // A supplied producer always wins, even if its extras are empty. The activity defaults are
    // used only when the producer is null.
    override fun invoke():
        CreationExtras =
        extrasProducer?.invoke()
            ?: activity
            .defaultViewModelCreationExtras
}
