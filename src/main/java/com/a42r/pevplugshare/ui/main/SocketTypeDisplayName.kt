/*
 * Maps a SocketType to its displayName for use as a label function.
 */
package com.a42r.pevplugshare.ui.main

import com.a42r.pevplugshare.data.model.SocketType

object humanReadableSocketLabel : (SocketType) -> CharSequence {
    override fun invoke(it: SocketType): CharSequence {
        return it.displayName
    }
}
