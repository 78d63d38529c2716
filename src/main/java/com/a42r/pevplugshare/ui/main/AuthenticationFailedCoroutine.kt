/*
 * After 15 seconds, dismisses the dialog and returns to login only if it is still showing.
 * Cancelling during the delay skips both.
 */
package com.a42r.pevplugshare.ui.main

import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay

internal suspend fun showAuthenticationFailure(
    dialog: AlertDialog, activity: MainActivity
) = coroutineScope {
    delay(
        15000
    )
    if (dialog
            .isShowing
    ) {
        dialog
            .dismiss()
        activity.returnToLogin()
    }
}
