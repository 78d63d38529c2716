/*
 * These Robolectric tests cover the edit screen's AI helpers: writing and refining a description
 * in a dialog, filling the form by parsing a description, and counting sockets in a photo. A final
 * test checks the messages shown when no key exists. Each test opens the edit screen through
 * EditScreenTest, usually connects OpenRouter on that screen's TokenManager, and drives the UI.
 * Screens.until then polls until the asynchronous replies land. The assertions compare exact
 * texts, so they depend on the replies for these exact inputs.
 */
package com.a42r.pevplugshare

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.a42r.pevplugshare.data.db.entity.LocationEntity
import com.a42r.pevplugshare.ui.edit.EditLocationActivity
import com.a42r.pevplugshare.ui.edit.ImageEditorActivity
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** J20-J22: the edit screen's AI helpers against the OpenRouter stand-in. */
class AiTest : EditScreenTest() {

    /**
     * The first toolbar item opens the dialog tagged ai_description. settle lets the fragment
     * transaction commit, so findFragmentByTag can see it. The method returns the text view that
     * shows the new description.
     */
    private fun openAiDescription(screen: EditLocationActivity): TextView {
        val menu = screen.binding.toolbar.menu
        menu.performIdentifierAction(menu.getItem(0).itemId, 0)
        Screens.settle()
        val dialog = screen.supportFragmentManager.findFragmentByTag("ai_description") as DialogFragment
        return dialog.requireView().findViewById(R.id.newDescriptionText)
    }

    @Test
    fun descriptionIsWrittenFromTheFieldsThenRefined() {
        val screen = editScreen()
        connectOpenRouter(screen.tokenManager)
        // The name, the 4-socket button, the fee and the cost set here are what the first sentence
        // and the cost sentence are checked against.
        screen.binding.nameInput.setText("Test spot $uniq")
        screen.binding.socket4Button.performClick()
        screen.binding.feeCheckbox.isChecked = true
        screen.binding.chargingCostsInput.setText("\$2 per hour")
        val text = openAiDescription(screen)
        // Polls because the description arrives asynchronously; the text view stays empty until
        // then.
        Screens.until("the description") { text.text.isNotEmpty() }
        val first = text.text.toString()
        assertTrue(first, first.startsWith("Test spot $uniq has 4 AU GPO (AS3112) sockets."))
        assertTrue(first, first.contains("Charging costs \$2 per hour."))

        val view = screen.supportFragmentManager.findFragmentByTag("ai_description")!!.requireView()
        // The request must change the text, which the wait below detects; the result must be the
        // first text with one sentence appended.
        view.requireViewById<TextView>(R.id.chatInput).text = "Mention that the socket is behind the counter"
        view.requireViewById<View>(R.id.sendButton).performClick()
        Screens.until("the refined description") { text.text.toString() != first }
        assertEquals("$first The socket is behind the counter.", text.text.toString())
        // Accept copies the dialog's text into the form's description field.
        view.requireViewById<View>(R.id.acceptButton).performClick()
        Screens.settle()
        assertEquals("$first The socket is behind the counter.", screen.binding.descriptionInput.text.toString())
    }

    @Test
    fun descriptionDialogKeepsItsInputsAndAcceptAfterARotation() {
        val controller = rotatableEditScreen()
        connectOpenRouter(controller.get().tokenManager)
        controller.get().binding.nameInput.setText("Test spot $uniq")
        openAiDescription(controller.get())
        // recreate() rebuilds the activity, so the dialog has to come back through the fragment
        // manager along with its inputs.
        controller.recreate()
        Screens.settle()
        val screen = controller.get()
        // Looked up again on the recreated screen, because the earlier view belonged to the
        // destroyed activity.
        val view = screen.supportFragmentManager.findFragmentByTag("ai_description")!!.requireView()
        // The progress bar going to GONE marks the request as finished after recreation; only the
        // opening of the text is checked.
        Screens.until("the description") { view.requireViewById<View>(R.id.progressBar).visibility == View.GONE }
        val description = view.requireViewById<TextView>(R.id.newDescriptionText).text.toString()
        assertTrue(description, description.startsWith("Test spot $uniq has"))
        view.requireViewById<View>(R.id.acceptButton).performClick()
        Screens.settle()
        assertEquals(description, screen.binding.descriptionInput.text.toString())
    }

    @Test
    fun parseButtonFillsTheFormFromTheDescription() {
        val screen = editScreen()
        connectOpenRouter(screen.tokenManager)
        // One sentence carrying count, place, current, hours and cost; each assertion below checks
        // one form field filled from it.
        screen.binding.descriptionInput.setText("Two GPO sockets on the back wall of the cafe, 10A, open 24/7, \$2 per hour")
        screen.binding.buttonParseDescription.performClick()
        // Waits on the toast, which is the sign that parsing finished.
        Screens.until("the parsed fields") { ShadowToast.getTextOfLatestToast() == "Fields filled from description" }
        assertTrue(screen.binding.socket2Button.isChecked)
        assertTrue(screen.binding.feeCheckbox.isChecked)
        assertEquals("10A", screen.binding.chargingCostsInput.text.toString())
        assertEquals("24/7", screen.binding.openingHoursSpinner.selectedItem)
        assertEquals("On the back wall of the cafe.", screen.binding.additionalInfoInput.text.toString())
    }

    @Test
    fun photoAnalysisCountsSocketsAndWarnsThenFillsTheForm() {
        // The uniq suffix keeps this test's row and image folder apart from other tests'.
        val id = "ai-$uniq"
        // Written under filesDir at location_images/<id>/image_0.jpg, and the same path is stored
        // on the entity, so the edit screen shows it as photo 1.
        val photo = darkPhotoWithTwoOutlets(File(app.filesDir, "location_images/$id/image_0.jpg"))
        runBlocking { db.locationDao().insertLocation(entity(id, photo.absolutePath)) }
        val screen = editScreen { putExtra("location_id", id) }
        connectOpenRouter(screen.tokenManager)
        screen.binding.analyzePhotosButton.performClick()
        // The analysis appears in a dialog whose message starts with Sockets once it is ready.
        Screens.until("the analysis") { dialog()?.findViewById<TextView>(android.R.id.message)?.text?.startsWith("Sockets") == true }
        val summary = dialog()!!.requireViewById<TextView>(android.R.id.message).text.toString()
        assertTrue(summary, summary.startsWith("Sockets: 2\nTypes: AU/NZ GPO (AS/NZS 3112)\n"))
        assertTrue(summary, summary.contains("Photo 1 is dark; outlets may be hard to see"))
        // Accepting the summary fills the socket count and adds the outlet-plate note to
        // additional info.
        clickPositive()
        assertTrue(screen.binding.socket2Button.isChecked)
        assertTrue(screen.binding.additionalInfoInput.text.contains("outlet plate"))

        // A thumbnail opens the image editor on that photo
        screen.binding.photosContainer.getChildAt(0).performClick()
        // The intent started by the thumbnail click, checked for its target and its image_path
        // extra.
        val editor = Screens.waitForStarted()!!
        assertEquals(ImageEditorActivity::class.java.name, editor.component?.className)
        assertEquals(photo.absolutePath, editor.getStringExtra("image_path"))
    }

    @Test
    fun withoutAKeyEachAiHelperSaysSo() {
        val id = "ai-$uniq"
        val photo = darkPhotoWithTwoOutlets(File(app.filesDir, "location_images/$id/image_0.jpg"))
        runBlocking { db.locationDao().insertLocation(entity(id, photo.absolutePath)) }
        val screen = editScreen { putExtra("location_id", id) }

        // No connectOpenRouter here, so no key exists. Photo analysis refuses at once with a
        // toast, while parsing and the description report the error only after an asynchronous
        // call, hence the waits.
        screen.binding.analyzePhotosButton.performClick()
        assertEquals("Connect OpenRouter in Settings to analyse photos", ShadowToast.getTextOfLatestToast())
        screen.binding.descriptionInput.setText("Two sockets by the door")
        screen.binding.buttonParseDescription.performClick()
        Screens.until("the parse error") { ShadowToast.getTextOfLatestToast() == "No OpenRouter API key configured" }
        val text = openAiDescription(screen)
        Screens.until("the description error") { text.text.isNotEmpty() }
        assertTrue(text.text.toString(), text.text.startsWith("Error: No OpenRouter API key configured"))
        // Accept stays hidden when the dialog shows an error, so an error text cannot be copied
        // into the form.
        assertEquals(View.GONE, text.rootView.findViewById<View>(R.id.acceptButton).visibility)
    }

    /**
     * A minimal row for the edit screen, with the single photo path in imagePaths.
     */
    private fun entity(id: String, photo: String) = LocationEntity(
        id = id, name = "Test spot $uniq", latitude = -33.8915, longitude = 151.2767, socketTypes = "AS3112",
        publicPrivate = "PUBLIC", gpoCount = 1, color = "#1f6b2a", icon = "place", lastModified = 1L,
        imagePaths = photo, suburb = "Bondi Beach"
    )

    /** A dark wall with two bright outlet plates. */
    private fun darkPhotoWithTwoOutlets(file: File): File {
        // A near-black 640 by 480 frame with two white 60 by 90 plates at x 150 and x 420.
        val image = BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.color = Color(20, 20, 20)
        g.fillRect(0, 0, 640, 480)
        g.color = Color.WHITE
        g.fillRect(150, 200, 60, 90)
        g.fillRect(420, 200, 60, 90)
        g.dispose()
        // mkdirs first, because ImageIO.write does not create missing folders.
        file.parentFile!!.mkdirs()
        ImageIO.write(image, "jpg", file)
        return file
    }
}
