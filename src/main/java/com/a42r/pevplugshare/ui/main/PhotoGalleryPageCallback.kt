/*
 * Keeps a photo gallery's counter text and a shared position holder in step with ViewPager2. Each
 * page selection logs the page, sets the optional counter to a one-based "n / total" label, and
 * writes the zero-based index into the shared IntRef.
 */
package com.a42r.pevplugshare.ui.main

import android.util.Log
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import kotlin.jvm.internal.Ref

/**
 * Page callback to update the image
 * counter and remember the current position
 */
internal class PhotoGalleryPageCallback(
    private val imagePaths: (List<String>),
    private val imageCounter: (TextView)?,
    private val currentImagePosition: Ref.IntRef
) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(
        position: (Int)
    ) {
        Log.d(
            "PhotoGallery",
            "Page selected: " +
                "${position + 1} / " +
                "${imagePaths.size}"
        )
        // With three images, position 0 shows "1 / 3". A null counter is skipped.
        imageCounter
            ?.text =
            "${position + 1} / " +
            "${imagePaths.size}"
        currentImagePosition.element =
            position
    }
}
