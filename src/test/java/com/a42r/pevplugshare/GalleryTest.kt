/*
 * Drives the photo features of the app under Robolectric: Main's photo overlay for one location,
 * the gallery of all images with its selection mode and viewer, and the image editor. Test images
 * are black JPEGs written with ImageIO into the directories the app reads. Results are read back
 * through the shadows: the latest toast, content-resolver inserts, started-activity intents and
 * the editor's result intent. Each click is followed by Screens.settle or Screens.until, so its
 * asynchronous work is done before the next assertion.
 */
package com.a42r.pevplugshare

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.exifinterface.media.ExifInterface
import androidx.recyclerview.widget.RecyclerView
import com.a42r.pevplugshare.ui.edit.ImageEditorActivity
import com.a42r.pevplugshare.ui.gallery.AllImagesGalleryActivity
import com.a42r.pevplugshare.ui.gallery.FullImageViewerActivity
import com.a42r.pevplugshare.ui.main.MainActivity
import com.a42r.pevplugshare.util.ImageUtils
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** J17, J18: photos of a location in Main, the gallery of all images with its viewer, the image editor. */
class GalleryTest : MainScreenTest() {
    /**
     * Toast text expected after each single-image download.
     */
    private val saved = "Image saved to Pictures/PEVPlugShare"

    @Test
    fun photosOfOneLocationOpenInMainThenDownloadAndShare() {
        // spot uses the name as the id, and the image directory is looked up by that same name.
        seed(spot("Library Forecourt GPO", -33.8662, 151.2125))
        val photo = jpeg(File(ImageUtils.getLocationImageDirectory(app, "Library Forecourt GPO"), "image_0.jpg"))
        jpeg(File(photo.parentFile, "image_1.jpg"))
        val main = openMain()
        row(main, 0).findViewById<View>(R.id.photosButton).performClick()
        assertEquals(View.VISIBLE, main.binding.imageGalleryOverlay.visibility)
        // The counter reads position over total, starting on the first of the two files written
        // above.
        assertEquals("1 / 2", main.binding.imageCounter.text.toString())
        assertEquals("Library Forecourt GPO", main.binding.galleryToolbar.title)

        main.binding.downloadImageButton!!.performClick()
        // Saving runs off the click, so the test polls for the toast instead of asserting at once.
        Screens.until("saved") { ShadowToast.getTextOfLatestToast() == saved }
        assertEquals("Pictures/PEVPlugShare", lastMediaInsert().getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
        // Reads the app's own file, not the inserted media row, so the location's latitude must
        // have been written into this file's EXIF data; the tolerance is 1e-4 degrees.
        assertEquals(-33.8662, ExifInterface(photo.path).latLong!![0], 1e-4)  // GPS tag of the location

        main.binding.shareImageButton!!.performClick()
        // Only the image currently shown is shared, identified by its path under the FileProvider
        // root.
        assertEquals(listOf("Library Forecourt GPO/image_0.jpg"), sharedFiles(Intent.ACTION_SEND))

        // The first Back only closes the overlay; the activity stays.
        main.onBackPressedDispatcher.onBackPressed()
        assertEquals(View.GONE, main.binding.imageGalleryOverlay.visibility)
        assertFalse(main.onBackPressedDispatcher.hasEnabledCallbacks())  // the next Back leaves Main
    }

    @Test
    fun galleryListsAllImagesSelectsDownloadsSharesDeletesOrphansAndOpensTheViewer() {
        seed(spot("Library Forecourt GPO", -33.8662, 151.2125))
        val linked = jpeg(File(ImageUtils.getLocationImageDirectory(app, "Library Forecourt GPO"), "image_0.jpg"))
        // This directory's name matches no database row, which makes its image an orphan for the
        // gallery.
        val orphan = jpeg(File(ImageUtils.getLocationImageDirectory(app, "Deleted spot"), "image_0.jpg"))
        val gallery = start(Intent(app, AllImagesGalleryActivity::class.java)) as AllImagesGalleryActivity
        val count = gallery.findViewById<TextView>(R.id.imageCountText)
        // startsWith because the count text continues after the number; the first argument is only
        // the failure message.
        assertTrue(count.text.toString(), count.text.startsWith("2 images"))
        // Long-press enters selection mode with one image, then select-all takes both; the "1
        // selected" check also shows that each earlier action left the selection empty.
        fun selectAll() {
            thumbnail(gallery, 0).performLongClick()
            assertEquals("1 selected", gallery.supportActionBar!!.title)
            shadowOf(gallery).clickMenuItem(R.id.menu_select_all)
            assertEquals("2 selected", gallery.supportActionBar!!.title)
        }

        selectAll()
        shadowOf(gallery).clickMenuItem(R.id.menu_share_selected)
        // Compares parent directory names as a set, so both images must be offered but their order
        // does not matter.
        assertEquals(setOf("Library Forecourt GPO", "Deleted spot"), sharedFiles(Intent.ACTION_SEND_MULTIPLE).map { File(it).parentFile!!.name }.toSet())

        selectAll()
        shadowOf(gallery).clickMenuItem(R.id.menu_download_selected)
        Screens.until("downloaded") { ShadowToast.getTextOfLatestToast() == "Downloaded 2 images" }

        selectAll()
        shadowOf(gallery).clickMenuItem(R.id.menu_delete_selected)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The count drops to one because only the orphan is deleted.
        Screens.until("orphan deleted") { count.text.startsWith("1 images") }
        assertFalse(orphan.exists())
        assertTrue(linked.exists())  // images of a location are never deleted here

        // After the deletion only the linked image is left at position 0; its click records an
        // intent that Screens.launch then starts.
        thumbnail(gallery, 0).performClick()
        val viewer = Screens.launch(shadowOf(app).nextStartedActivity) as FullImageViewerActivity
        assertEquals("1 / 1", viewer.findViewById<TextView>(R.id.imageCounter).text.toString())
        assertEquals("Library Forecourt GPO", viewer.findViewById<TextView>(R.id.locationNameHeader).text.toString())
        viewer.findViewById<View>(R.id.goToLocationButton).performClick()
        // Go-to-location starts Main with the location id in HIGHLIGHT_LOCATION_ID, the same extra
        // the list tests pass to openMain.
        val back = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, back.component!!.className)
        assertEquals("Library Forecourt GPO", back.getStringExtra("HIGHLIGHT_LOCATION_ID"))
    }

    @Test
    fun imageEditorRotatesCropsSetsTheFocusAndReturnsTheSavedFile() {
        // A 200x100 landscape image, so a quarter turn shows as swapped dimensions.
        val photo = jpeg(File(app.filesDir, "photos/photo.jpg"), 200, 100)
        // First pass: rotate right, save as a new file.
        var editor = openEditor(photo)
        click(editor, R.id.rotateRightButton)
        click(editor, R.id.saveNewButton)
        // Save-as-new returns RESULT_OK, the new file's path and a true save-new flag.
        var result = shadowOf(editor).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        assertTrue(result.getBooleanExtra(ImageEditorActivity.EXTRA_IS_SAVE_NEW, false))
        val rotated = File(result.getStringExtra(ImageEditorActivity.EXTRA_OUTPUT_PATH)!!)
        assertEquals(photo.parentFile, rotated.parentFile)
        // 200x100 turned right becomes 100 wide and 200 high.
        assertEquals(listOf(100, 200), size(rotated))

        // Second pass on that file: crop to the default square (70% of the short side), mark the focus, save.
        editor = openEditor(rotated)
        click(editor, R.id.cropButton)
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.cropControlsLayout).visibility)
        click(editor, R.id.cropApplyButton)
        click(editor, R.id.focusButton)
        click(editor, R.id.focusApplyButton)
        click(editor, R.id.saveButton)
        result = shadowOf(editor).resultIntent
        // A plain save writes back to the opened file, because openEditor passes the same path as
        // input and output.
        assertEquals(rotated.path, result.getStringExtra(ImageEditorActivity.EXTRA_OUTPUT_PATH))
        assertEquals(listOf(70, 70), size(rotated))
        // The focus comes back as comma-separated fractions of the saved image: left, top, right,
        // bottom.
        var focus = result.getStringExtra(ImageEditorActivity.EXTRA_FOCUS_RECT)!!.split(",").map { it.toDouble() }
        // The default focus square is 70% of the short side, centred: on 70x70 that is 49 px from
        // 10.5 to 59.5, or 0.15 to 0.85 on both axes.
        listOf(0.15, 0.15, 0.85, 0.85).zip(focus).forEach { (want, got) -> assertEquals(want, got, 0.01) }

        // A focus marked before a rotation turns with the image: (65,15)-(135,85) of 200x100 becomes (15,65)-(85,135) of 100x200.
        editor = openEditor(jpeg(File(app.filesDir, "photos/turned.jpg"), 200, 100))
        click(editor, R.id.focusButton)
        click(editor, R.id.focusApplyButton)
        click(editor, R.id.rotateRightButton)
        click(editor, R.id.saveButton)
        focus = shadowOf(editor).resultIntent.getStringExtra(ImageEditorActivity.EXTRA_FOCUS_RECT)!!.split(",").map { it.toDouble() }
        // Normalised on 100x200: 15/100 = 0.15, 65/200 = 0.325, 85/100 = 0.85, 135/200 = 0.675.
        listOf(0.15, 0.325, 0.85, 0.675).zip(focus).forEach { (want, got) -> assertEquals(want, got, 0.01) }
    }

    /**
     * Writes an all-black JPEG of the given size, creating parent directories, and returns the
     * file so calls can be nested.
     */
    private fun jpeg(file: File, width: Int = 40, height: Int = 30): File {
        file.parentFile!!.mkdirs()
        ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file)
        return file
    }

    /**
     * Decodes with ImageIO and gives [width, height].
     */
    private fun size(file: File) = ImageIO.read(file).let { listOf(it.width, it.height) }

    /** Opens the editor by the intent its callers send (PhotoGalleryEditorActivity, the edit screen). */
    private fun openEditor(photo: File): ImageEditorActivity {
        Screens.settle(0)
        val intent = Intent(app, ImageEditorActivity::class.java)
            .putExtra("image_path", photo.path).putExtra("output_path", photo.path)
        // setup and visible run the editor through resume and attach its window, so clicks reach
        // laid-out views.
        return Robolectric.buildActivity(ImageEditorActivity::class.java, intent).setup().visible().get()
    }

    private fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        // Lets the work started by the click run before the caller checks the result.
        Screens.settle(1)
    }

    private fun thumbnail(gallery: AllImagesGalleryActivity, position: Int): View {
        // Settles first so the RecyclerView has bound its holders; the !! fails the test if the
        // position is not bound.
        Screens.settle(1)
        return gallery.findViewById<RecyclerView>(R.id.imagesRecyclerView).findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * The last resolver insert must target external images, and its ContentValues are returned for
     * column checks.
     */
    private fun lastMediaInsert() = shadowOf(app.contentResolver).insertStatements.last().also {
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, it.uri)
    }.contentValues

    /** The files that the share chooser offers, read back through the app's FileProvider. */
    private fun sharedFiles(action: String): List<String> {
        // Takes the next started activity, which must be a chooser that wraps the actual send
        // intent.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(action, send.action)
        assertEquals("image/jpeg", send.type)
        @Suppress("DEPRECATION")
        val uris = if (action == Intent.ACTION_SEND) listOf(send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!)
            else send.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!
        return uris.map {
            assertEquals("${app.packageName}.fileprovider", it.authority)
            // Keeps the part after the location_images root, e.g. ".../location_images/Deleted
            // spot/image_0.jpg" gives "Deleted spot/image_0.jpg".
            it.path!!.substringAfter("/location_images/")
        }
    }
}
