/*
 * These Robolectric tests cover backup and restore run from Main's menu, plus the start-up move of
 * images from a legacy folder into the app. mainWithOneLocation seeds one location, one
 * saved-for-later row and one image file, then opens MainActivity. openBackupDialog reaches the
 * dialog tagged backup_restore. The tests drive it by view id through small View extensions that
 * click and settle. restore switches tabs, answers the document picker with a zip and can confirm.
 */
package com.a42r.pevplugshare

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.a42r.pevplugshare.CaptureSteps.answer
import com.a42r.pevplugshare.CaptureSteps.chooseFromMainMenu
import com.a42r.pevplugshare.CaptureSteps.dialogButton
import com.a42r.pevplugshare.CaptureSteps.location
import com.a42r.pevplugshare.data.db.PEVPlugShareDatabase
import com.a42r.pevplugshare.data.db.entity.SavedForLaterEntity
import com.a42r.pevplugshare.ui.main.MainActivity
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

/** J25 backup and restore from Main's menu, J37 legacy images moved at start-up. */
class BackupRestoreTest : AppTest() {
    /**
     * Fetched on each use rather than stored, since AppTest clears the database singleton after
     * each test.
     */
    private val db get() = PEVPlugShareDatabase.getDatabase(app)
    /**
     * The zip entry paths for the database file and for the seeded image; the tests match them
     * exactly.
     */
    private val dbEntry = "apps/com.a42r.pevplugshare/db/pevplugshare.db"
    private val imageEntry = "apps/com.a42r.pevplugshare/f/location_images/b1/image_0.jpg"
    /**
     * The seeded image, whose path under filesDir is the one imageEntry mirrors inside the zip.
     */
    private val image get() = File(app.filesDir, "location_images/b1/image_0.jpg")

    @Test
    fun j25_backupZipHoldsDatabaseAndImages_restoreBringsThemBack() {
        val main = mainWithOneLocation()
        val dialog = openBackupDialog(main)
        dialog.click(R.id.createBackupButton)
        val zip = backupZip(dialog)
        val entries = zipEntries(zip)
        // containsAll lets the zip hold more entries than these three; the entry list goes into
        // the failure message.
        assertTrue("$entries", entries.containsAll(listOf("manifest.json", dbEntry, imageEntry)))

        // The data is lost, then restored from the zip.
        runBlocking { db.locationDao().deleteAllLocations(); db.savedForLaterDao().deleteAllSavedForLater() }
        File(app.filesDir, "location_images").deleteRecursively()
        // Rows and the image folder are deleted first, so the checks below show the data came from
        // the zip.
        restore(main, dialog, zip)
        Screens.until("the restore ends") { dialog.text(R.id.statusText) == "✓ Backup restored successfully!" }
        // The closing dialog counts the locations that the backup's manifest records.
        val done = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(done.findViewById<TextView>(android.R.id.message)!!.text.endsWith("Your 1 locations and photos will be available"))

        assertEquals("Backup Spot", runBlocking { db.locationDao().getLocationById("b1") }!!.name)
        // -37.0 is the latitude seeded for saved_b1; 1e-9 allows for Double comparison.
        assertEquals(-37.0, runBlocking { db.savedForLaterDao().getSavedForLaterById("saved_b1") }!!.latitude, 1e-9)
        assertEquals("image bytes", image.readText())
    }

    @Test
    fun backupWithoutPhotosHoldsNoImages_andAZipWithoutDatabaseIsRefused() {
        val main = mainWithOneLocation()
        val dialog = openBackupDialog(main)
        // Unchecked before Create; the zip must then still hold the database entry but no
        // location_images path.
        dialog.view<CheckBox>(R.id.includePhotosCheckbox).isChecked = false
        dialog.click(R.id.createBackupButton)
        val entries = zipEntries(backupZip(dialog))
        assertTrue(dbEntry in entries)
        assertFalse(entries.any { it.contains("location_images") })

        val imagesOnly = File(app.cacheDir, "images-only.zip")
        // A zip holding only an image entry with one byte, so it has no database entry.
        ZipOutputStream(imagesOnly.outputStream()).use { it.putNextEntry(ZipEntry(imageEntry)); it.write(1) }
        // confirm = false stops after picking the file. The dialog rejects the zip at selection,
        // shows that in the status text and leaves Restore disabled.
        restore(main, dialog, imagesOnly, confirm = false)
        assertEquals("✗ Error: Backup file does not contain a database", dialog.text(R.id.statusText))
        assertFalse(dialog.view<android.view.View>(R.id.restoreButton).isEnabled)
    }

    @Test
    fun j37_legacyImagesAreCopiedIntoTheAppAtStartUp() {
        // Uses the /sdcard path on the machine running the test; the finally block removes what
        // was made, the whole folder if it did not exist before.
        val sdcard = File("/sdcard")
        val legacy = File(sdcard, "location_images")
        val hadSdcard = sdcard.exists()
        try {
            File(legacy, "loc7").mkdirs()
            File(legacy, "loc7/image_0.jpg").writeText("legacy 0")
            File(legacy, "old.jpg").writeText("legacy old")
            // Runs the app's start-up again on the existing Application, now with the legacy
            // folder present.
            app.onCreate() // the app starts with the legacy folder in place
            val moved = File(app.filesDir, "location_images/loc7/image_0.jpg")
            // Both a nested file and a top-level file must arrive, so the move covers subfolders
            // and loose files alike.
            Screens.until("the legacy images are in the app") { moved.exists() && File(app.filesDir, "location_images/old.jpg").exists() }
            assertEquals("legacy 0", moved.readText())
        } finally {
            if (hadSdcard) legacy.deleteRecursively() else sdcard.deleteRecursively()
        }
    }

    private fun mainWithOneLocation(): Activity {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        runBlocking {
            db.locationDao().insertLocation(location("b1", "Backup Spot", -37.81, 144.96))
            db.savedForLaterDao().insertSavedForLater(SavedForLaterEntity("saved_b1", -37.0, 145.0, null, "", "{}", 1L))
        }
        image.parentFile!!.mkdirs()
        image.writeText("image bytes")
        return Screens.launch(Intent(app, MainActivity::class.java))
    }

    private fun openBackupDialog(main: Activity): android.view.View {
        chooseFromMainMenu(main, R.id.menu_backup_restore)
        return (main as FragmentActivity).supportFragmentManager.findFragmentByTag("backup_restore")!!.requireView()
    }

    private fun backupZip(dialog: android.view.View): File {
        Screens.until("the backup is made") { dialog.text(R.id.backupStatusText) == "✓ Backup created successfully!" }
        // Waits for the success text. single() fails if there is no backup_ file in external files
        // or more than one.
        return app.getExternalFilesDir(null)!!.listFiles { f -> f.name.startsWith("backup_") }!!.single()
    }

    /** Restore tab, pick [zip] in the document picker, then Restore and confirm. */
    private fun restore(main: Activity, dialog: android.view.View, zip: File, confirm: Boolean = true) {
        dialog.view<TabLayout>(R.id.modeTabLayout).getTabAt(1)!!.select()
        dialog.click(R.id.selectFileButton)
        // answer delivers RESULT_OK with the zip's file URI, as a document picker would.
        answer(main, Activity.RESULT_OK, Intent().setData(Uri.fromFile(zip)))
        if (!confirm) return
        dialog.click(R.id.restoreButton)
        // Confirms the Restore prompt through its positive button.
        dialogButton(AlertDialog.BUTTON_POSITIVE, "Restore")
    }

    /**
     * Names of all entries; use closes the zip afterwards.
     */
    private fun zipEntries(zip: File) = ZipFile(zip).use { z -> z.entries().toList().map { it.name } }

    private fun <T : android.view.View> android.view.View.view(id: Int): T = findViewById(id)
    private fun android.view.View.text(id: Int) = view<TextView>(id).text.toString()
    /**
     * Each click settles, so dialog updates are in place before the next check.
     */
    private fun android.view.View.click(id: Int) { view<android.view.View>(id).performClick(); Screens.settle() }
}
