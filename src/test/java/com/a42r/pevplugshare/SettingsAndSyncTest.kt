/*
 * Drives the settings screen, the main menu's about dialog and the pending-operation sync through
 * the real activities under Robolectric, checking each outcome in the stored preferences, the
 * dialog text or the database. Each test starts its activity from an intent, acts on views by id
 * and then asserts what the app kept. In the settings test, values saved by one SettingsActivity
 * are read back by a second one, so the save has to come before the reopen. The sync test removes
 * the network before Main starts and restores it afterwards, calling the registered network
 * callbacks itself.
 */
package com.a42r.pevplugshare

import android.content.Intent
import android.net.ConnectivityManager
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.a42r.pevplugshare.OwnServerUi.forgetGoogleAccount
import com.a42r.pevplugshare.OwnServerUi.latestDialog
import com.a42r.pevplugshare.OwnServerUi.texts
import com.a42r.pevplugshare.data.db.PEVPlugShareDatabase
import com.a42r.pevplugshare.data.db.entity.PendingOperationEntity
import com.a42r.pevplugshare.data.db.entity.PendingOperationType
import com.a42r.pevplugshare.ui.main.MainActivity
import com.a42r.pevplugshare.ui.settings.SettingsActivity
import com.a42r.pevplugshare.util.ImageUtils
import com.google.android.material.slider.Slider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Settings (J34), the about dialog (J35) and the sync of pending operations when the network returns (J36). */
class SettingsAndSyncTest : AppTest() {
    /**
     * Runs after every test, failed ones too, so that account state left by one test does not
     * carry into the next.
     */
    @After
    fun forgetAccount() = forgetGoogleAccount()

    @Test
    fun j34SettingsSaveResetAndServerSection() {
        // The cast exposes tokenManager, the store whose getters are checked after the save and
        // again after the reset.
        val settings = start(Intent(app, SettingsActivity::class.java)) as SettingsActivity
        val tokens = settings.tokenManager
        // No server account is signed in yet, so the disconnected section must show; the connected
        // case is checked at the end.
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.serverDisconnectedSection).visibility)
        // The zoom is kept as the Float 15.5 and shown as "15.5". The match distance 25f comes
        // back as the Int 25 and is shown as "25m".
        settings.findViewById<Slider>(R.id.zoomLevelSlider).value = 15.5f
        settings.findViewById<Slider>(R.id.osmandMatchDistanceSlider).value = 25f
        // One click on each switch flips it, and both read false after saving, so both must have
        // started out on.
        settings.findViewById<View>(R.id.switchPromptOsmandSync).performClick()
        settings.findViewById<View>(R.id.switchVerifyDescription).performClick()
        // Saving writes the values and finishes the activity, which isFinishing confirms.
        settings.findViewById<View>(R.id.saveSettingsButton).performClick()
        assertTrue(settings.isFinishing)
        assertEquals(15.5f, tokens.getMapZoomLevel())
        assertEquals(25, tokens.getOsmandLocationMatchDistance())
        assertFalse(tokens.getSyncToOsmandOnUpdate())
        assertFalse(tokens.getVerifyDescriptionBeforeSync())

        // A fresh activity must load the saved values into its labels and switch, not the layout
        // defaults.
        val again = start(Intent(app, SettingsActivity::class.java))
        assertEquals("15.5", again.findViewById<TextView>(R.id.zoomLevelValue).text)
        assertEquals("25m", again.findViewById<TextView>(R.id.osmandMatchDistanceValue).text)
        assertFalse(again.findViewById<SwitchCompat>(R.id.switchPromptOsmandSync).isChecked)
        // Reset writes the defaults to the store at once, with no save click: both switches on and
        // a match distance of 10.
        again.findViewById<View>(R.id.resetButton).performClick()
        assertTrue(tokens.getSyncToOsmandOnUpdate())
        assertTrue(tokens.getVerifyDescriptionBeforeSync())
        assertEquals(10, tokens.getOsmandLocationMatchDistance())

        // Connected: the server section shows the account.
        val users = ServerUsers(app)
        // The user is signed in before this third start, so the new screen finds the account when
        // it is created.
        users.signIn("ann")
        val connected = start(Intent(app, SettingsActivity::class.java))
        assertEquals(View.VISIBLE, connected.findViewById<View>(R.id.serverConnectedSection).visibility)
        assertEquals(users.email("ann"), connected.findViewById<TextView>(R.id.serverConnectedEmail).text.toString())
    }

    @Test
    fun j35AboutShowsVersionAndImageStatistics() {
        wizardDone()
        val main = start(Intent(app, MainActivity::class.java))
        // Photos as the app keeps them: one folder a location under location_images.
        val images = File(ImageUtils.getAppImagesDirectory(main), "Library").apply { mkdirs() }
        // Three files of 1024 bytes each give an image count of 3 and 3 × 1024 = 3072 bytes, which
        // the dialog shows as 3.00 KB.
        repeat(3) { File(images, "img$it.jpg").writeBytes(ByteArray(1024)) }
        main.findViewById<View>(R.id.menuButton).performClick()
        // The popup's list sits in a window of its own, so the reflective helper below is needed
        // to reach it.
        clickPopupItem("About")
        // Polls until some text in the newest dialog holds the version line, because the dialog is
        // not checked as present right after the click.
        Screens.until("about shown") { texts(latestDialog().window!!.decorView).any { "Version: " in it } }
        val message = texts(latestDialog().window!!.decorView).first { "Version: " in it }
        // Each figure must end its own line: the version and the image count are both followed by
        // a newline.
        assertTrue(message, "Version: ${BuildConfig.VERSION_NAME}\n" in message)
        assertTrue(message, "Images stored: 3\n" in message)
        assertTrue(message, "Total size: 3.00 KB" in message)
    }

    @Test
    fun j36PendingOperationsSyncWhenTheNetworkReturns() {
        // The current network info is kept so it can be restored after the offline phase.
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val online = cm.activeNetworkInfo
        // With null network info the app sees no connection while Main starts, so nothing can be
        // sent yet.
        shadowOf(cm).setActiveNetworkInfo(null)
        val dao = PEVPlugShareDatabase.getDatabase(app).pendingOperationDao()
        runBlocking {
            // Two operations left by a failed attempt, and one that has used up its attempts.
            for (type in listOf(PendingOperationType.ADD_LOCATION, PendingOperationType.UPDATE_LOCATION)) {
                dao.insertOperation(PendingOperationEntity(locationId = "loc-1", operationType = type, operationData = "{}",
                    retryCount = 1, errorMessage = "timeout"))
            }
            dao.insertOperation(PendingOperationEntity(locationId = "loc-2", operationType = PendingOperationType.DELETE_LOCATION,
                operationData = "{}", retryCount = 3, errorMessage = "timeout"))
        }
        wizardDone()
        start(Intent(app, MainActivity::class.java))
        // All three rows are still there while offline, so starting Main alone syncs nothing.
        assertEquals(3, runBlocking { dao.getAllPendingOperations() }.size)

        shadowOf(cm).setActiveNetworkInfo(online)
        // Restoring the info alone is not enough: every callback the app registered is called by
        // hand with onAvailable.
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(cm.activeNetwork!!) }
        // One row should remain: the two loc-1 operations are removed once they are sent.
        Screens.until("operations synced") { runBlocking { dao.getAllPendingOperations() }.size == 1 }
        assertEquals("loc-2", runBlocking { dao.getAllPendingOperations() }.single().locationId)
    }

    /** Clicks the item titled [title] of the shown popup menu (its list is a window of its own). */
    private fun clickPopupItem(title: String) {
        // WindowManagerGlobal is a hidden class, so its instance and its mViews list of window
        // roots are read by reflection.
        val global = Class.forName("android.view.WindowManagerGlobal")
        val roots = global.getDeclaredField("mViews").apply { isAccessible = true }
            .get(global.getMethod("getInstance").invoke(null)) as List<*>
        // A depth-first search that returns the first ListView at or below the given view.
        fun find(v: View): ListView? = v as? ListView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // Roots are searched newest first, so the popup that was just opened wins over any list in
        // an older window.
        val list = roots.reversed().firstNotNullOf { find(it as View) }
        // Throws NoSuchElementException if no item has that title.
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).title == title }
        list.performItemClick(list.adapter.getView(position, null, list), position, list.adapter.getItemId(position))
        // Lets the work started by the click run before the caller checks the result.
        Screens.settle()
    }
}
