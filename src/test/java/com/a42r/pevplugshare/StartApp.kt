package com.a42r.pevplugshare

import android.content.Intent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The README's start command (start.sh): the Application, then the manifest's launcher or the
 * intent given as -Dstart.intent (an intent URI: a deep link, or intent:#Intent;action=...;end),
 * following each activity it starts until the screen settles. Prints that screen and writes a PNG.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val intent = System.getProperty("start.intent")?.takeIf { it.isNotEmpty() }
            ?.let { Intent.parseUri(it, Intent.URI_INTENT_SCHEME) }
            ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Screens.follow(intent)
        println("=== ${activity.javaClass.name} ===")
        print(Screens.describe(activity))
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
            println("--- dialog ---")
            print(Screens.describe(it.window!!.decorView))
        }
        val out = File(System.getProperty("start.out", "target/start.png"))
        Screens.png(activity, out)
        println("screenshot: ${out.absolutePath}")
    }
}
