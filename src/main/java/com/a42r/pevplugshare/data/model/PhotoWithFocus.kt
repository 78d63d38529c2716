/*
 * Pairs a photo file path with an optional focus rectangle; hasFocus tells whether a rectangle is
 * set.
 */
package com.a42r.pevplugshare.data.model

import android.graphics.RectF

data class PhotoWithFocus(
    val filePath: String,
    val focusRect: RectF? = null,
) {
    fun hasFocus(): Boolean {
        return focusRect != null
    }
}
