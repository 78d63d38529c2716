package com.a42r.pevplugshare

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Drives the app as a device would: starts an intent's activity and follows every activity that it starts. */
object Screens {
    private val app get() = RuntimeEnvironment.getApplication()

    init {
        FakeAndroidKeyStore.install()
    }

    /** Runs the main looper (virtual time) and lets background work finish (real time). */
    fun settle(rounds: Int = 8) {
        repeat(rounds) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            Thread.sleep(50)
        }
    }

    /** Starts [intent]'s activity, then each activity of this app that the current one starts. */
    fun follow(intent: Intent, maxScreens: Int = 8): Activity {
        var current = launch(intent)
        repeat(maxScreens) {
            val next = waitForStarted() ?: return current
            if (next.component?.packageName != app.packageName && next.resolveActivity(app.packageManager)?.packageName != app.packageName) return current
            current = launch(next)
        }
        return current
    }

    /** Waits up to [seconds] (real time) for the next activity that the app starts. */
    fun waitForStarted(seconds: Int = 4): Intent? {
        repeat(seconds * 4) {
            shadowOf(app).nextStartedActivity?.let { return it }
            settle(1)
            Thread.sleep(200)
        }
        return shadowOf(app).nextStartedActivity
    }

    /**
     * Waits (real time, bounded) until [done] holds, running the main looper meanwhile ([advance]
     * false runs only the tasks that are due, without moving its clock).
     */
    fun until(what: String, seconds: Int = 20, advance: Boolean = true, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!runCatching(done).getOrDefault(false)) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            if (advance) settle(1) else shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    fun launch(intent: Intent): Activity {
        val component = intent.component ?: intent.resolveActivity(app.packageManager)
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(component.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(cls, Intent(intent).setComponent(component)).setup().visible().get()
        settle()
        return activity
    }

    /** The visible views of [activity] (or of a window's [root]), one a line, with ids and texts. */
    fun describe(activity: Activity): String = describe(activity.window.decorView)

    fun describe(root: View): String = buildString {
        fun dump(v: View, depth: Int) {
            if (v.visibility != View.VISIBLE) return
            val name = if (v.id > 0xFFFFFF) runCatching { v.resources.getResourceEntryName(v.id) }.getOrDefault("") else ""
            val text = (v as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
            appendLine("  ".repeat(depth) + v.javaClass.simpleName + (if (name.isNotEmpty()) " #$name" else "") + text)
            if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
        }
        dump(root, 0)
    }

    fun png(activity: Activity, out: File) {
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 2400)
        val bitmap = Bitmap.createBitmap(1080, 2400, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        out.parentFile?.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
