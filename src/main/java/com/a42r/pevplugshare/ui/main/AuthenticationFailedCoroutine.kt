package com.a42r.pevplugshare.ui.main

import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay

internal suspend fun MainActivity.authenticationFailedCoroutine(
    dialog: AlertDialog
) = coroutineScope {
    // Waits 15 seconds. If the dialog was already closed, login is not reopened.
    delay(
        15000
    )
    if (dialog
            .isShowing
    ) {
        dialog
            .dismiss()
        returnToLogin()
    }
}
