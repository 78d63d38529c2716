/*
 * Orders File objects by name string, so names sort lexicographically, not numerically.
 */
package com.a42r.pevplugshare.ui.edit

import java.io.File

private class FindNextImageIndexComparator<T> : Comparator<File> {
    override fun compare(o1: File, o2: File): Int {
        return compareValues(o1.name, o2.name)
    }

}
