/*
 * Builds and shows the About dialog. Image statistics are gathered on the IO dispatcher. The byte
 * total is then formatted as KB or MB back on the calling dispatcher, which must be able to show
 * UI. The formatted text, with the version and counts, goes into an AlertDialog built on the
 * activity.
 */
package com.a42r.pevplugshare.ui.main

import androidx.appcompat.app.AlertDialog
import com.a42r.pevplugshare.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

internal suspend fun aboutDialogContent(
    versionName: String?, activity: MainActivity
) = coroutineScope {
    // Gather image statistics on background thread
    val (imageCount, totalSize) = withContext(Dispatchers.IO) {
        // The loader is invoked as a function, and its result is destructured into an image count
        // and a byte total.
        ImageStatisticsLoader(activity)()
    }

    // Format size
    val sizeText =
        when {
            // Below 1 MiB the size is shown in KB, otherwise in MB. For example, 524288 gives
            // 512.00 KB and 3145728 gives 3.00 MB. The default locale sets the decimal separator.
            totalSize <
                1024 * 1024 ->
                String.format(
                    "%.2f KB",
                    totalSize /
                        1024.0
                )

            else ->
                String.format(
                    "%.2f MB",
                    totalSize /
                        (1024.0 * 1024)
                )
        }

    // A null versionName is appended as the text "null" by string concatenation.
    val message =
        "A charging location " +
            "finder for " +
            "Personal Electric " +
            "Vehicles." +
            "\n\nVersion: " +
            versionName +
            "\nIntegration: " +
            "OSMAnd (via Intent " +
            "API)" +
            "\nStorage: Local " +
            "database" +
            "\n\nImage Storage:" +
            "\n• Images " +
            "stored: " +
            imageCount +
            "\n• Total size: " +
            sizeText +
            "\n\nFeatures:" +
            "\n• Find nearby " +
            "charging locations" +
            "\n• Add new " +
            "charging spots" +
            "\n• Navigate with " +
            "OSMAnd" +
            "\n• Offline support"
    AlertDialog
        .Builder(
            activity
        ).setTitle(
            "PEVPlugShare"
        ).setIcon(
            R.mipmap
                .ic_launcher
        ).setMessage(
            message
        ).setPositiveButton(
            "OK"
        ) {
                dialogInterface,
                _,
            ->
            dialogInterface
                .dismiss()
        }.show()
    // Returning Unit keeps the AlertDialog from becoming the function's result.
    Unit
}
