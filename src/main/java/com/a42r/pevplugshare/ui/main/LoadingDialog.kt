/*
 * Shows at most one non-cancelable progress dialog in the activity held by [activity], restyling
 * and retexting it on every show call. hide dismisses it and drops the inflated views, so the next
 * show inflates fresh ones.
 */
package com.a42r.pevplugshare.ui.main

import android.app.Activity
import android.content.res.ColorStateList
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import com.a42r.pevplugshare.databinding.DialogLoadingBinding

/**
 * Sync progress dialog (layout dialog_loading: a spinner without id, then loadingMessage).
 * MainActivity sets [activity] in onCreate.
 */
object LoadingDialog {
    var activity: Activity? = null
    private var dialog: AlertDialog? = null
    private var binding: DialogLoadingBinding? = null

    fun show(message: String, spinnerColor: Int, textColor: Int, backgroundColor: Int) {
        // With no activity set, show returns without doing anything.
        val context = activity ?: return
        val views = binding ?: DialogLoadingBinding.inflate(context.layoutInflater).also { binding = it }
        views.root.setBackgroundColor(backgroundColor)
        (views.root.getChildAt(0) as? ProgressBar)?.indeterminateTintList = ColorStateList.valueOf(spinnerColor)
        views.loadingMessage.text = message
        views.loadingMessage.setTextColor(textColor)
        // Repeated show calls while the dialog is up only restyle the reused binding; the dialog
        // itself is built once.
        if (dialog == null) {
            dialog = AlertDialog.Builder(context).setView(views.root).setCancelable(false).show()
        }
    }

    fun hide() {
        dialog?.dismiss()
        dialog = null
        binding = null
    }
}
