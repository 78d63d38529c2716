/*
 * Orders File objects by their name strings alone, ignoring the parent directory path.
 */
package com.a42r.pevplugshare.ui.edit

import java.io.File

import kotlin.comparisons.compareValues

private class FileNameComparator : Comparator<File> {
    override fun compare(file1: File, file2: File): Int = compareValues(file1.name, file2.name)
}
