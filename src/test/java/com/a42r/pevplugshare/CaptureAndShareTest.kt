/*
 * Robolectric journeys drive the capture, draft, photo, share, import and map-picker screens
 * through their real views, then check the intents, database rows, files and toasts left behind. A
 * test clicks views and answers each activity the screen starts with CaptureSteps. answer plays
 * another app's reply, answerWithScreen runs an in-app screen and hands its result back, and
 * started checks the final handoff. Photos are real JPEGs from galleryJpeg, with EXIF GPS when
 * asked. Waits go through Screens.until or Screens.settle, so pending work runs before assertions.
 * PlaceSearchGeocoder gives the map picker a fixed place search.
 */
package com.a42r.pevplugshare

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.location.Address
import android.location.Geocoder
import android.net.Uri
import android.os.Environment
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.SearchView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import androidx.recyclerview.widget.RecyclerView
import com.a42r.pevplugshare.CaptureSteps.answer
import com.a42r.pevplugshare.CaptureSteps.answerWithScreen
import com.a42r.pevplugshare.CaptureSteps.chooseFromMainMenu
import com.a42r.pevplugshare.CaptureSteps.dialogButton
import com.a42r.pevplugshare.CaptureSteps.location
import com.a42r.pevplugshare.CaptureSteps.rowButton
import com.a42r.pevplugshare.CaptureSteps.started
import com.a42r.pevplugshare.data.db.PEVPlugShareDatabase
import com.a42r.pevplugshare.data.db.entity.LocationEntity
import com.a42r.pevplugshare.data.db.entity.SavedForLaterEntity
import com.a42r.pevplugshare.ui.edit.EditLocationActivity
import com.a42r.pevplugshare.ui.main.MainActivity
import com.a42r.pevplugshare.ui.photo.PhotoCaptureActivity
import com.a42r.pevplugshare.ui.quicklocation.LocationPickerMapActivity
import com.a42r.pevplugshare.ui.quicklocation.QuickLocationActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.util.Locale
import javax.imageio.ImageIO

/** J14, J15, J19, J23, J24, J38: adding from photos, drafts, photo capture, sharing, import, map picker. */
class CaptureAndShareTest : AppTest() {
    /**
     * A getter, not a stored value, so each use asks getDatabase for the app's database at that
     * moment.
     */
    private val db get() = PEVPlugShareDatabase.getDatabase(app)

    @Test
    fun j14_photoWithGpsGoesThroughTheEditorToTheAddScreenAtThePhotoPosition() {
        // Granted so the screen may read location metadata from the picked photo.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_MEDIA_LOCATION)
        val quick = Screens.launch(Intent(app, QuickLocationActivity::class.java))
        quick.findViewById<View>(R.id.selectPhotosButton).performClick()
        // The picker's reply is a file URI to a JPEG tagged with GPS -37.8136, 144.9631, the
        // position the add screen must receive at the end.
        answer(quick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(galleryJpeg("gps.jpg", -37.8136, 144.9631))))
        // The picked photo opens an in-app gallery screen; answerWithScreen runs it and forwards
        // its result to the quick screen once it finishes.
        answerWithScreen(quick) { gallery ->
            // A focus area marked on the freshly picked photo, in the image editor.
            val grid = gallery.findViewById<RecyclerView>(R.id.photoGalleryRecycler)
            // The grid fills asynchronously, so the first cell is tapped only once one is
            // attached.
            Screens.until("the photo") { grid.childCount > 0 }
            grid.getChildAt(0).performClick()
            // Tapping the cell starts the image editor, run as a nested screen whose result
            // returns to the gallery rather than to the quick screen.
            answerWithScreen(gallery) { editor ->
                for (id in listOf(R.id.focusButton, R.id.focusApplyButton, R.id.saveButton)) {
                    editor.findViewById<View>(id).performClick()
                    // Settling between presses lets each press's work run before the next button
                    // is pressed.
                    Screens.settle(1)
                }
            }
            // Waiting for the toast keeps Next from being pressed before the editor's result has
            // been applied to the photo.
            Screens.until("the focus kept") { ShadowToast.getTextOfLatestToast() == "Photo updated" }
            gallery.findViewById<View>(R.id.nextButton).performClick()
        }

        val edit = started(EditLocationActivity::class.java)
        // A tolerance of 1e-5 degrees, about a metre, allows for rounding when EXIF stores the
        // position as degree, minute and second rationals.
        assertEquals(-37.8136, edit.getDoubleExtra("latitude", 0.0), 1e-5)
        assertEquals(144.9631, edit.getDoubleExtra("longitude", 0.0), 1e-5)
        val paths = edit.getStringArrayListExtra("photo_paths")!!
        assertEquals(1, paths.size)
        assertTrue(File(paths[0]).length() > 0)
        // The focus-area bundle is keyed by photo path, and the value for this photo must split
        // into four comma-separated parts.
        assertEquals(4, edit.getBundleExtra("focus_areas")!!.getString(paths[0])!!.split(",").size)
        // The quick screen finishes once it has handed off to the add screen.
        assertTrue(quick.isFinishing)
    }

    @Test
    fun j14_photoAddedInTheEditorFromTheGalleryReachesTheAddScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_MEDIA_LOCATION)
        val quick = Screens.launch(Intent(app, QuickLocationActivity::class.java))
        quick.findViewById<View>(R.id.selectPhotosButton).performClick()
        // This first photo carries GPS; the second one, added inside the gallery, has none.
        answer(quick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(galleryJpeg("first.jpg", -37.8136, 144.9631))))
        answerWithScreen(quick) { gallery ->
            gallery.findViewById<View>(R.id.addMoreImagesButton).performClick()
            // The system picker answers with a content URI, not a file path.
            val picked = FileProvider.getUriForFile(app, "${app.packageName}.fileprovider", galleryJpeg("second.jpg"))
            answer(gallery, Activity.RESULT_OK, Intent().setData(picked))
            // Polls the adapter count, not attached children, since the count is what proves the
            // second pick was added.
            Screens.until("two photos") { gallery.findViewById<RecyclerView>(R.id.photoGalleryRecycler).adapter?.itemCount == 2 }
            gallery.findViewById<View>(R.id.nextButton).performClick()
        }
        val paths = started(EditLocationActivity::class.java).getStringArrayListExtra("photo_paths")!!
        assertEquals(2, paths.size)
        // The path list is the failure message, so a failed check shows which paths are empty or
        // missing.
        assertTrue(paths.toString(), paths.all { File(it).length() > 0 })
    }

    @Test
    fun withoutPhotoGpsTheDevicePositionIsUsed_alsoForSaveForLater() {
        // Fine location covers the device position, and camera covers the shot taken later.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_MEDIA_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA)
        // The device position -33.8568, 151.2153 differs from the camera shot's EXIF -37.8, 144.9,
        // so the assertions tell which source was used.
        fixAt(-33.8568, 151.2153)

        // Picked photo without GPS -> the add screen gets the device position.
        val quick = Screens.launch(Intent(app, QuickLocationActivity::class.java))
        quick.findViewById<View>(R.id.selectPhotosButton).performClick()
        // galleryJpeg without lat writes no EXIF GPS, so the position asserted next can only come
        // from the device.
        answer(quick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(galleryJpeg("plain.jpg"))))
        answerWithScreen(quick) { it.findViewById<View>(R.id.nextButton).performClick() }
        val edit = started(EditLocationActivity::class.java)
        assertEquals(-33.8568, edit.getDoubleExtra("latitude", 0.0), 1e-6)
        assertEquals(151.2153, edit.getDoubleExtra("longitude", 0.0), 1e-6)

        // Camera shot (with GPS elsewhere) -> "Save for Later" stores a draft at the device position.
        val camera = Screens.launch(Intent(app, QuickLocationActivity::class.java))
        camera.findViewById<View>(R.id.takePhotosButton).performClick()
        // The camera request is the next started intent; its EXTRA_OUTPUT URI names the file where
        // the screen expects the shot.
        val shot = Screens.waitForStarted()!!
        val output = shot.getParcelableExtra<Uri>(android.provider.MediaStore.EXTRA_OUTPUT)!!
        // The test plays the camera: a JPEG with GPS is copied, overwriting, to the file named by
        // the URI's last segment in the app's external Pictures folder.
        galleryJpeg("shot.jpg", -37.8, 144.9).copyTo(File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.lastPathSegment!!), true)
        // A camera that writes to EXTRA_OUTPUT answers with no data, so the result intent is null.
        shadowOf(camera).receiveResult(shot, Activity.RESULT_OK, null)
        Screens.settle()
        // Clicks the negative button only once its label reads Save for Later.
        dialogButton(AlertDialog.BUTTON_NEGATIVE, "Save for Later")
        // The draft row is written asynchronously, so the DAO is polled; single() below then also
        // fails if more than one row was written.
        Screens.until("a saved-for-later row") { runBlocking { db.savedForLaterDao().getAllSavedForLaterList() }.isNotEmpty() }
        val draft = runBlocking { db.savedForLaterDao().getAllSavedForLaterList() }.single()
        assertEquals(-33.8568, draft.latitude, 1e-6)
        assertEquals(151.2153, draft.longitude, 1e-6)
        // photoPaths holds one path here, so it is read as a single file that must be non-empty.
        assertTrue(File(draft.photoPaths).length() > 0)
        Screens.until("the screen closes") { camera.isFinishing }
    }

    @Test
    fun j15_draftsMergeIntoANearbyLocationOrOpenTheAddScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        runBlocking {
            // Near draft -37.8102, 144.9601 against this location at -37.8100, 144.9600: 0.0002°
            // of latitude is about 22 m and 0.0001° of longitude here about 9 m, roughly 24 m in
            // all. The far draft is about 16 km away.
            db.locationDao().insertLocation(location("near", "Draft merge target", -37.8100, 144.9600))
            // The last argument is an age in ms subtracted from now, so saved_near (1 000) is
            // newer than saved_far (2 000) and is expected at row 0.
            db.savedForLaterDao().insertSavedForLater(draft("saved_near", -37.8102, 144.9601, galleryJpeg("near.jpg"), 1_000))
            db.savedForLaterDao().insertSavedForLater(draft("saved_far", -37.9000, 145.1000, galleryJpeg("far.jpg"), 2_000))
        }
        val main = Screens.launch(Intent(app, MainActivity::class.java))
        chooseFromMainMenu(main, R.id.menu_saved_for_later)
        // The saved-for-later intent, as MainActivity started it, is launched for real.
        val saved = Screens.launch(started(com.a42r.pevplugshare.ui.savedforlater.SavedForLaterActivity::class.java))

        // The newer draft is 25 m from a location: merge its photo into it.
        rowButton(saved, R.id.savedForLaterRecyclerView, 0, R.id.continueButton).performClick()
        dialogButton(AlertDialog.BUTTON_POSITIVE, "Merge")
        // A merged draft is deleted, so a null lookup marks the merge as done.
        Screens.until("the draft is merged") { runBlocking { db.savedForLaterDao().getSavedForLaterById("saved_near") } == null }
        val target = runBlocking { db.locationDao().getLocationById("near") }!!
        // single() requires the target's imagePaths to hold exactly one path after the merge, and
        // that path must have a photo row pointing back at the location.
        val merged = target.imagePaths.split(",").single()
        assertTrue(File(merged).exists())
        assertEquals("near", runBlocking { db.photoDao().getPhotoByFilePath(merged) }!!.locationId)

        // The other draft has nothing near: the add screen opens with the draft's data.
        Screens.until("one draft left") { saved.findViewById<RecyclerView>(R.id.savedForLaterRecyclerView).adapter?.itemCount == 1 }
        rowButton(saved, R.id.savedForLaterRecyclerView, 0, R.id.continueButton).performClick()
        val edit = started(EditLocationActivity::class.java)
        assertEquals("saved_far", edit.getStringExtra("saved_for_later_id"))
        assertEquals(-37.9, edit.getDoubleExtra("latitude", 0.0), 1e-9)
        assertEquals(145.1, edit.getDoubleExtra("longitude", 0.0), 1e-9)
        assertTrue(edit.getStringArrayListExtra("photo_paths")!!.single().endsWith("far.jpg"))
    }

    @Test
    fun j19_capturedPhotoWithCaptionIsSaved() {
        val screen = Screens.launch(Intent(app, PhotoCaptureActivity::class.java).putExtra("location_id", "loc19"))
        screen.findViewById<View>(R.id.captureButton).performClick()
        // The camera's thumbnail reply: a 64x48 bitmap in the "data" extra, as a camera app
        // returns when given no output file.
        answer(screen, Activity.RESULT_OK, Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)))
        // After the capture the caption section is shown, and the same capture button is pressed
        // again to save the photo with its caption.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.captionSection).visibility)
        screen.findViewById<EditText>(R.id.captionInput).setText("Outlet left of the door")
        screen.findViewById<View>(R.id.captureButton).performClick()
        Screens.until("the photo is saved") { screen.isFinishing }

        // single() also checks that exactly one photo file was written to
        // filesDir/location_photos.
        val photo = File(app.filesDir, "location_photos").listFiles()!!.single()
        assertTrue(photo.name.startsWith("photo_loc19_") && photo.length() > 0)
        // The thumbnail has the photo's file name with a thumb_ prefix, in photo_thumbnails.
        assertTrue(File(app.filesDir, "photo_thumbnails/thumb_${photo.name}").length() > 0)
        assertEquals("Photo saved", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun j23_shareSendsTextAndJson() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // location() gives two GPO outlets and socket types AS3112 then TYPE2, which the text and
        // JSON checks below rely on.
        runBlocking { db.locationDao().insertLocation(location("s1", "Share Cafe", -37.8136, 144.9631)) }
        val main = Screens.launch(Intent(app, MainActivity::class.java))
        rowButton(main, R.id.locationRecyclerView, 0, R.id.shareButton).performClick()

        // The share goes through a chooser whose EXTRA_INTENT holds the actual send intent.
        val chooser = Screens.waitForStarted()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        val text = send.getStringExtra(Intent.EXTRA_TEXT)!!
        // Coordinates appear with six decimals, so -37.8136 shows as -37.813600.
        assertTrue(text, text.startsWith("🔌 Share Cafe") && "2 GPO outlets" in text && "-37.813600, 144.963100" in text)
        val json = JSONObject(send.getStringExtra("PEVPLUGSHARE_JSON")!!)
        assertEquals("Share Cafe", json.getString("name"))
        assertEquals(-37.8136, json.getDouble("latitude"), 1e-9)
        assertEquals("PUBLIC", json.getString("publicPrivate"))
        // The comma-joined socket string becomes a JSON array in the same order.
        assertEquals("[\"AS3112\",\"TYPE2\"]", json.getJSONArray("socketTypes").toString())
    }

    @Test
    fun j24_importSharedLocationAddsARow() {
        // A random suffix from 1000 to 9999 keeps the imported name distinct from other rows.
        val name = "Imported " + (1000..9999).random()
        val json = JSONObject().put("name", name).put("latitude", -37.8).put("longitude", 144.95).put("gpoCount", 3)
            .put("publicPrivate", "PRIVATE").put("socketTypes", org.json.JSONArray().put("TYPE2"))
        // Launched as incoming plain text with the JSON extra, the way a share from another device
        // arrives.
        val screen = Screens.launch(share(text = "🔌 $name", json = json.toString()))
        dialogButton(AlertDialog.BUTTON_POSITIVE, "Import")
        // After the import the app starts MainActivity with HIGHLIGHT_LOCATION_ID set to the new
        // row's id, which the lookup below uses.
        val main = started(MainActivity::class.java)

        val row = runBlocking { db.locationDao().getLocationById(main.getStringExtra("HIGHLIGHT_LOCATION_ID")!!) }!!
        assertEquals(name, row.name)
        assertEquals(-37.8, row.latitude, 1e-9)
        assertEquals(3, row.gpoCount)
        assertEquals("PRIVATE", row.publicPrivate)
        // The one-element socket array is stored as the plain string TYPE2.
        assertEquals("TYPE2", row.socketTypes)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun importOfMalformedSharesEndsWithAMessageAndNoRow() {
        // JSON without coordinates fails the import although the text has a coordinate pair; the
        // toast is a fixed prefix followed by the error.
        val badJson = Screens.launch(share(text = "-37.8, 144.9", json = "{\"name\":\"No coordinates\"}"))
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed to import location:"))
        assertTrue(badJson.isFinishing)
        // Text alone with no coordinates gives a different, fixed message.
        val noCoordinates = Screens.launch(share(text = "Nice charger by the park, 2 GPO"))
        assertEquals("Unable to import location from shared text", ShadowToast.getTextOfLatestToast())
        assertTrue(noCoordinates.isFinishing)
        // Neither share may leave a row: the first emission of all locations must be empty.
        assertEquals(0, runBlocking { db.locationDao().getAllLocations().first() }.size)
    }

    @Test
    @Config(shadows = [PlaceSearchGeocoder::class])
    fun j38_mapPickerReturnsTheSearchedPlace() {
        val picker = Screens.launch(Intent(app, LocationPickerMapActivity::class.java)
            .putExtra("latitude", -33.8688).putExtra("longitude", 151.2093))
        // Passing true submits the query, which runs the place search through PlaceSearchGeocoder.
        picker.findViewById<SearchView>(R.id.locationSearch).setQuery("Federation Square", true)
        // The toast text comes from the shadow's address line.
        Screens.until("the place is found") { ShadowToast.getTextOfLatestToast() == "Found: Federation Square, Melbourne" }
        picker.findViewById<View>(R.id.confirmButton).performClick()

        assertTrue(picker.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        // The picker returns the chosen point in a "result" bundle inside its result intent.
        val result = shadowOf(picker).resultIntent.getBundleExtra("result")!!
        // The result is the found place, not the start position -33.8688, 151.2093 passed in.
        assertEquals(-37.8180, result.getDouble("latitude"), 1e-9)
        assertEquals(144.9691, result.getDouble("longitude"), 1e-9)
    }

    // ---- helpers ----

    private fun share(text: String, json: String? = null) = Intent(Intent.ACTION_SEND).setType("text/plain")
        .putExtra(Intent.EXTRA_TEXT, text).apply { json?.let { putExtra("PEVPLUGSHARE_JSON", it) } }

    /**
     * createdAt is now minus age, so a larger age means an older draft; photoMetadata is an empty
     * JSON object.
     */
    private fun draft(id: String, lat: Double, lon: Double, photo: File, age: Long) = SavedForLaterEntity(
        id = id, latitude = lat, longitude = lon, photoPaths = photo.absolutePath, photoMetadata = "{}",
        createdAt = System.currentTimeMillis() - age)

    /** A JPEG in the device's picture folder, with EXIF GPS when [lat] is given. */
    private fun galleryJpeg(name: String, lat: Double? = null, lon: Double = 0.0): File {
        // The file goes in the app's external DCIM folder, and a repeated name overwrites the
        // earlier file.
        val file = File(app.getExternalFilesDir(Environment.DIRECTORY_DCIM), name)
        // Writes a blank 32x24 RGB JPEG with the JVM's ImageIO.
        ImageIO.write(BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "jpg", file)
        // setLatLong then saveAttributes rewrites the file with GPS tags; lon is used only here,
        // when lat is given.
        if (lat != null) ExifInterface(file).run { setLatLong(lat, lon); saveAttributes() }
        return file
    }
}

/** Steps of a user on these screens, shared by CaptureAndShareTest and BackupRestoreTest. */
internal object CaptureSteps {
    /**
     * Every location built here has two GPO outlets, sockets AS3112 then TYPE2, public access and
     * lastModified set to now.
     */
    fun location(id: String, name: String, lat: Double, lon: Double) = LocationEntity(
        id = id, name = name, latitude = lat, longitude = lon, socketTypes = "AS3112,TYPE2", publicPrivate = "PUBLIC",
        gpoCount = 2, color = "blue", icon = "charging_station", lastModified = System.currentTimeMillis())

    /** The next activity started, which must be [cls]. */
    fun started(cls: Class<*>): Intent {
        val next = Screens.waitForStarted(10)
        // The class is compared before the !!, so a wrong or missing start fails with the expected
        // and actual names, not a NullPointerException.
        assertEquals(cls.name, next?.component?.className)
        return next!!
    }

    /** Answers the next activity [caller] started as the other app would. */
    fun answer(caller: Activity, code: Int, data: Intent?) {
        // receiveResult pairs the reply with the started intent, so the caller's result handler
        // runs as if that app had answered.
        shadowOf(caller).receiveResult(Screens.waitForStarted()!!, code, data)
        Screens.settle()
    }

    /** Runs the next screen [caller] started, with [act], and hands its result back. */
    fun answerWithScreen(caller: Activity, act: (Activity) -> Unit) {
        val request = Screens.waitForStarted()!!
        val screen = Screens.launch(request)
        act(screen)
        // Waiting for the finish makes resultCode and resultIntent final before they are
        // forwarded.
        Screens.until("${screen.javaClass.simpleName} finishes") { screen.isFinishing }
        shadowOf(caller).receiveResult(request, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        Screens.settle()
    }

    fun dialogButton(which: Int, label: String) {
        // A lambda, so each poll fetches the latest dialog, which may be replaced while waiting.
        val dialog = { ShadowDialog.getLatestDialog() as? AlertDialog }
        // The wait needs a showing AlertDialog whose button which reads label, so a dismissed or
        // different dialog is never clicked.
        Screens.until("a dialog with \"$label\"") { dialog()?.takeIf { it.isShowing }?.getButton(which)?.text?.toString() == label }
        dialog()!!.getButton(which).performClick()
        Screens.settle()
    }

    fun rowButton(activity: Activity, listId: Int, row: Int, buttonId: Int): View {
        val list = activity.findViewById<RecyclerView>(listId)
        // row is an index among the RecyclerView's attached children, not an adapter position; the
        // wait lasts until that child is laid out.
        Screens.until("row $row in the list") { list.childCount > row }
        return list.getChildAt(row).findViewById(buttonId)
    }

    /** Opens Main's overflow menu and taps the item [itemId], as a user would. */
    fun chooseFromMainMenu(main: Activity, itemId: Int) {
        main.findViewById<View>(R.id.menuButton).performClick()
        // Two settle passes give the popup time to show before its list is searched.
        Screens.settle(2)
        val list = findList(shadowOf(main.application).latestPopupWindow.contentView)!!
        // first() throws if no menu item has itemId, failing the test.
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).itemId == itemId }
        // A disabled item fails the test instead of being clicked.
        assertTrue((list.adapter.getItem(position) as MenuItem).isEnabled)
        list.performItemClick(null, position, list.adapter.getItemId(position))
        Screens.settle()
    }

    /**
     * Depth-first: returns the view itself if it is a ListView, else the first ListView among its
     * children in order, or null.
     */
    private fun findList(v: View): ListView? = v as? ListView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findList(g.getChildAt(it)) } }
}

/** Stand-in for the platform geocoder's place search, which has no service under Robolectric. */
@Implements(Geocoder::class)
class PlaceSearchGeocoder {
    /**
     * Robolectric calls this in place of Geocoder's bounded getFromLocationName, so the parameter
     * list must match it. Only the exact name Federation Square yields an address, at -37.8180,
     * 144.9691; any other name gives an empty list, and maxResults and the bounds are ignored.
     */
    @Implementation
    protected fun getFromLocationName(
        name: String, maxResults: Int, lowerLeftLatitude: Double, lowerLeftLongitude: Double,
        upperRightLatitude: Double, upperRightLongitude: Double,
    ): List<Address> =
        if (name != "Federation Square") emptyList() else listOf(Address(Locale.US).apply {
            latitude = -37.8180; longitude = 144.9691; setAddressLine(0, "Federation Square, Melbourne")
        })
}
