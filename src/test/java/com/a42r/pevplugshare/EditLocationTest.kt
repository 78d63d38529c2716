/*
 * EditScreenTest gives edit-screen tests a per-test suffix, database snapshots, screen launchers
 * and dialog helpers. EditLocationTest uses them to add, edit and delete a location through the
 * real screen, pick a map point (also after a rotation), refuse an empty name and sync favourites
 * to the server. The sync tests log in through the login screen, then build the app's sync service
 * on an API client, optionally with an extra OkHttp interceptor. They read results back by
 * downloading and parsing the category's GPX favourites. Names and categories carry the suffix, so
 * favourites from other runs do not match.
 */
package com.a42r.pevplugshare

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.a42r.pevplugshare.data.db.PEVPlugShareDatabase
import com.a42r.pevplugshare.data.model.Location
import com.a42r.pevplugshare.data.model.LocationAccessType
import com.a42r.pevplugshare.data.model.SocketType
import com.a42r.pevplugshare.data.remote.CookieManager
import com.a42r.pevplugshare.data.remote.OsmandApiClient
import com.a42r.pevplugshare.data.remote.TokenManager
import com.a42r.pevplugshare.data.repository.AuthRepositoryImpl
import com.a42r.pevplugshare.data.repository.OsmandLocationSyncService
import com.a42r.pevplugshare.services.OsmandBackgroundSyncService
import com.a42r.pevplugshare.ui.auth.LoginActivity
import com.a42r.pevplugshare.ui.edit.EditLocationActivity
import com.a42r.pevplugshare.ui.main.MainActivity
import java.io.File
import java.util.UUID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Helpers shared by the edit screen's tests (this file and AiTest). */
abstract class EditScreenTest : AppTest() {
    /**
     * The first eight characters of a random UUID; JUnit builds a new instance for each test
     * method, so each test gets its own suffix.
     */
    protected val uniq = UUID.randomUUID().toString().take(8)
    protected val db get() = PEVPlugShareDatabase.getDatabase(app)
    /**
     * Reads the first emission of the all-locations flow, a snapshot at call time.
     */
    protected fun rows() = runBlocking { db.locationDao().getAllLocations().first() }
    /**
     * singleOrNull gives null when no row, or more than one row, has the name.
     */
    protected fun row(name: String) = rows().singleOrNull { it.name == name }

    /**
     * extras runs on the intent before launch; the cast fails if another activity comes up.
     */
    protected fun editScreen(extras: Intent.() -> Unit = {}) =
        Screens.launch(Intent(app, EditLocationActivity::class.java).apply(extras)) as EditLocationActivity

    /** A new-location edit screen whose controller can recreate it, as a rotation does. */
    protected fun rotatableEditScreen() =
        Robolectric.buildActivity(EditLocationActivity::class.java, Intent(app, EditLocationActivity::class.java)).setup().visible()
            .also { Screens.settle() }

    protected fun dialog(): Dialog? = ShadowDialog.getLatestDialog()

    protected fun clickPositive() {
        (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Screens.settle()
    }

    /** The OpenRouter key and model, saved as the OAuth flow and the model picker do. */
    protected fun connectOpenRouter(tokens: TokenManager) {
        // The key is the first column of the first non-blank line not starting with # in a
        // tab-separated file, read relative to the working directory.
        val key = File("stubs/server/data/openrouter-keys.tsv").readLines()
            .first { it.isNotBlank() && !it.startsWith("#") }.substringBefore('\t')
        tokens.saveOpenRouterApiKey(key)
        tokens.saveSelectedAiModel("google/gemini-2.0-flash-exp:free")
    }
}

class EditLocationTest : EditScreenTest() {

    @Test
    fun addFromMainFabThenEditAndDeleteFromItsRow() {
        wizardDone()
        val main = Screens.launch(Intent(app, MainActivity::class.java)) as MainActivity
        main.binding.addLocationFab.performClick()
        val add = Screens.launch(Screens.waitForStarted()!!) as EditLocationActivity

        // The position comes from the map picker: pan to the Opera House and tap by the centre
        add.binding.mapLocationButton.performClick()
        Screens.settle()
        pickOperaHouse(add)
        assertEquals("Sydney Opera House", add.binding.nameInput.text.toString())

        val name = "Test spot $uniq"
        add.binding.nameInput.setText(name)
        // socket4Button sets the GPO count to 4, as asserted below.
        add.binding.socket4Button.performClick()
        add.binding.buttonSubmit.performClick()
        Screens.until("the new row") { row(name) != null }
        val added = row(name)!!
        assertEquals(4, added.gpoCount)
        // The suburb comes from reverse geocoding the picked point.
        assertEquals("Sydney", added.suburb)
        // A tolerance of 0.001°, about 110 m, allows for the tap landing a few pixels off the
        // centred point.
        assertEquals(-33.8568, added.latitude, 0.001)
        Screens.until("the add screen closed") { add.isFinishing }
        // Two socket types, as an import stores them: an edit of the name keeps both
        runBlocking { db.locationDao().updateLocation(added.copy(socketTypes = "TYPE2,AS3112")) }

        // Edit from the row; "sync on update" (on by default) asks first, and its cancel saves only
        val edit = editScreen { putExtra("location_id", added.id) }
        assertEquals(name, edit.binding.nameInput.text.toString())
        edit.binding.nameInput.setText("$name edited")
        edit.binding.buttonSubmit.performClick()
        Screens.settle()
        // The sync prompt is a custom dialog, and its buttonCancel saves the change without
        // syncing.
        dialog()!!.requireViewById<View>(R.id.buttonCancel).performClick()
        Screens.until("the changed row") { row("$name edited") != null }
        // The same id proves an update of the row, not a new row.
        assertEquals(added.id, row("$name edited")!!.id)
        assertEquals("TYPE2,AS3112", row("$name edited")!!.socketTypes)
        Screens.until("the edit screen closed") { edit.isFinishing }

        val delete = editScreen { putExtra("location_id", added.id) }
        delete.binding.buttonDelete.performClick()
        Screens.settle()
        // The confirmation dialog is open and nothing is deleted yet.
        assertEquals(1, rows().size)
        clickPositive()
        Screens.until("the row deleted and the screen closed") { rows().isEmpty() && delete.isFinishing }
    }

    private fun pickOperaHouse(add: EditLocationActivity) {
        // The picker is a fragment found by tag; requireView fails if it has no view.
        val picker = add.supportFragmentManager.findFragmentByTag("map_location_picker")!!.requireView()
        val map = picker.requireViewById<MapView>(R.id.mapView)
        // The map is centred on the point, so a tap a few pixels from the centre picks a position
        // close to it.
        map.controller.setCenter(GeoPoint(-33.8568, 151.2153))
        val t = SystemClock.uptimeMillis()
        // Down and up 50 ms apart at the same spot make a tap rather than a drag.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, map.width / 2f + 4, map.height / 2f + 4, 0))
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, map.width / 2f + 4, map.height / 2f + 4, 0))
        Screens.settle()
        picker.requireViewById<View>(R.id.buttonAccept).performClick()
        // Waiting for the street address keeps the caller's checks from running before geocoding
        // fills the form.
        Screens.until("the address from reverse geocoding") { add.binding.streetAddressInput.text.toString() == "2 Macquarie Street" }
    }

    @Test
    fun mapPickerStillSetsThePositionAfterARotation() {
        val controller = rotatableEditScreen()
        controller.get().binding.mapLocationButton.performClick()
        Screens.settle()
        // Recreated while the picker is open; pickOperaHouse then looks the fragment up on the new
        // activity, so the test passes only if the picker survives and still sets the new
        // activity's position.
        controller.recreate()
        Screens.settle()
        pickOperaHouse(controller.get())
    }

    @Test
    fun emptyNameBlocksSubmitOnAQuickLocationStart() {
        // Coordinates start the screen as a quick location, which fills name and address by
        // reverse geocoding.
        val screen = editScreen { putExtra("latitude", -33.8660); putExtra("longitude", 151.2130) }
        // Waiting for the fill first means the name is cleared after the screen has set it.
        Screens.until("the address from reverse geocoding") { screen.binding.streetAddressInput.text.toString() == "1 Shakespeare Place" }
        assertEquals("State Library of New South Wales", screen.binding.nameInput.text.toString())
        screen.binding.nameInput.setText("")
        screen.binding.buttonSubmit.performClick()
        Screens.settle()
        assertEquals("Location name is required", ShadowToast.getTextOfLatestToast())
        assertTrue(rows().isEmpty())
        // The screen stays open for the name to be entered.
        assertFalse(screen.isFinishing)
    }

    @Test
    fun syncButtonPushesTheFavouriteAndSyncOnUpdateUpdatesItInTheBackground() {
        val tokens = login()
        val category = "Sync $uniq"
        // The category is stored before adding, so every sync in this test goes to this run's own
        // category.
        tokens.saveSelectedCategory(category)
        // The stored AI key lets the sync write the description checked below.
        connectOpenRouter(tokens)
        val name = "Test spot $uniq"
        val add = editScreen { putExtra("latitude", -33.8732); putExtra("longitude", 151.2061) }
        // A filled suburb signals reverse geocoding has finished before the name is set.
        Screens.until("the address from reverse geocoding") { add.binding.suburbInput.text.isNotEmpty() }
        add.binding.nameInput.setText(name)
        add.binding.buttonSubmit.performClick()
        Screens.until("the new row") { row(name) != null }
        val id = row(name)!!.id

        // Sync button: a description is written (verify before sync is on by default), shown, sent
        val edit = editScreen { putExtra("location_id", id) }
        edit.binding.buttonSyncToOsmand.performClick()
        // The wait keys on the positive button reading Sync, which marks the description dialog.
        Screens.until("the description to sync") { (dialog() as? AlertDialog)?.getButton(DialogInterface.BUTTON_POSITIVE)?.text == "Sync" }
        // The first EditText in the dialog holds the description that will be sent.
        val described = findEditText(dialog()!!)!!.text.toString()
        assertTrue(described, described.contains("AS3112"))
        clickPositive()
        Screens.until("the sync done") { edit.isFinishing }
        val pushed = favourites(tokens, category).filter { it.name == name }
        assertEquals(1, pushed.size)
        // The server favourite carries exactly the text shown in the dialog.
        assertEquals(described, pushed[0].description)

        // Save with "sync on update": the sync runs in the background service, which broadcasts
        val again = editScreen { putExtra("location_id", id) }
        again.binding.socket2Button.performClick()
        again.binding.buttonSubmit.performClick()
        Screens.settle()
        val prompt = dialog()!!
        // With verify unchecked the sync goes ahead without showing the description first.
        prompt.requireViewById<CheckBox>(R.id.checkboxVerifyDescription).isChecked = false
        prompt.requireViewById<View>(R.id.buttonSyncToOsmand).performClick()
        var service: Intent? = null
        // Robolectric records started services without running them, so the intent is captured
        // here and run by hand below.
        Screens.until("the background sync started") { shadowOf(app).nextStartedService?.also { service = it } != null }
        // startCommand(0, 1): no flags, start id 1.
        Robolectric.buildService(OsmandBackgroundSyncService::class.java, service).create().startCommand(0, 1)
        // The edit screen finishes on the service's result broadcast.
        Screens.until("the sync result broadcast") { again.isFinishing }
        assertEquals("Successfully synced to OsmAnd", ShadowToast.getTextOfLatestToast())
        val updated = favourites(tokens, category).filter { it.name == name }
        assertEquals(1, updated.size)
        // After socket2Button the new description mentions "has 2 ".
        assertTrue(updated[0].description, updated[0].description!!.contains("has 2 "))
    }

    @Test
    fun smartSyncAddsOrUpdatesByNameAndDistance() {
        val tokens = login()
        val category = "Match $uniq"
        val sync = syncService(tokens)
        val name = "Test spot $uniq"
        val base = location(name, -34.0, 150.0)
        fun names() = favourites(tokens, category).map { it.name }
        runBlocking {
            assertTrue(sync.smartSync(base, category).isSuccess)
            // Same name within the match distance (10 m): updated
            assertTrue(sync.smartSync(base.copy(latitude = -34.00005, description = "moved 5 m"), category).isSuccess)
            assertEquals(listOf(name), names())
            assertEquals("moved 5 m", favourites(tokens, category).single().description)
            // Same name 110 m away: added
            assertTrue(sync.smartSync(base.copy(latitude = -34.001), category).isSuccess)
            assertEquals(listOf(name, name), names())
            // Another name within the distance of the second: that one is updated
            assertTrue(sync.smartSync(location("$name renamed", -34.00101, 150.0), category).isSuccess)
            assertEquals(listOf(name, "$name renamed"), names())
            // A name that the GPX file stores escaped is matched and updated too
            val shop = location("Fish & Chips $uniq", -34.01, 150.0)
            assertTrue(sync.smartSync(shop, category).isSuccess)
            assertTrue(sync.smartSync(shop.copy(description = "updated"), category).isSuccess)
            // single with the predicate also checks that the update did not add a second copy.
            assertEquals("updated", favourites(tokens, category).single { it.name == shop.name }.description)
        }
    }

    @Test
    fun staleUpdateTimeErrorIsRetriedWithAFreshOne() {
        val tokens = login()
        val category = "Stale $uniq"
        val sent = mutableListOf<String>()
        val stale = mutableSetOf<String>()
        // The interceptor records every fav/ operation and, on the first attempt of each op listed
        // in stale, rewrites its update-time parameter to 1.
        val sync = syncService(tokens) { chain ->
            var request = chain.request()
            // op is the path after /mapapi/, such as fav/add or fav/update.
            val op = request.url.encodedPath.substringAfter("/mapapi/")
            if (op.startsWith("fav/")) {
                sent += op
                // As if another device changed the file after the app read its update time
                if (stale.remove(op)) {
                    // fav/add carries updatetime, while fav/update carries oldGroupUpdatetime.
                    val param = if (op == "fav/add") "updatetime" else "oldGroupUpdatetime"
                    request = request.newBuilder().url(request.url.newBuilder().setQueryParameter(param, "1").build()).build()
                }
            }
            chain.proceed(request)
        }
        val name = "Test spot $uniq"
        runBlocking {
            assertTrue(sync.smartSync(location(name, -35.0, 149.0), category).isSuccess)
            // Armed after the first sync, so that first add is never altered.
            stale += listOf("fav/add", "fav/update")
            // Drops what the first sync sent, so only the two syncs below are counted.
            sent.clear()
            // Same name and place: an update, whose first try is altered and then retried.
            assertTrue(sync.smartSync(location(name, -35.0, 149.0, "updated"), category).isSuccess)
            // 0.1° of latitude is about 11 km, with a new name: an add, again altered once and
            // then retried.
            assertTrue(sync.smartSync(location("$name far", -35.1, 149.0), category).isSuccess)
        }
        // Each op appears twice: the altered try followed by its retry.
        assertEquals(listOf("fav/update", "fav/update", "fav/add", "fav/add"), sent)
        val favs = favourites(tokens, category)
        // Only two favourites exist, so neither retry made a duplicate.
        assertEquals(listOf(name, "$name far"), favs.map { it.name })
        assertEquals("updated", favs[0].description)
    }

    // ---------------------------------------------------------------- helpers

    /** Logs in to the OsmAnd replacement through the login screen. */
    private fun login(): TokenManager {
        assertNotNull("the screen after login", logIn(Screens.launch(Intent(app, LoginActivity::class.java))))
        return TokenManager(app)
    }

    private fun apiClient(tokens: TokenManager) = OsmandApiClient(tokens, CookieManager(app))

    /** The category's favourites, downloaded and parsed as the app does. */
    private fun favourites(tokens: TokenManager, category: String) = runBlocking {
        // getOrThrow turns a failed download into an exception that fails the test.
        AuthRepositoryImpl(apiClient(tokens), tokens, app, CookieManager(app)).downloadFavoritesGpx(category).getOrThrow()
    }

    /** The app's sync service on its own client; [extra] is added to the client's interceptors. */
    private fun syncService(tokens: TokenManager, extra: Interceptor? = null): OsmandLocationSyncService {
        val client = apiClient(tokens)
        if (extra != null) {
            // Reflection swaps the private httpClient for a copy from newBuilder, which keeps the
            // client's settings and interceptors and appends extra last.
            val field = OsmandApiClient::class.java.getDeclaredField("httpClient").apply { isAccessible = true }
            field.set(client, (field.get(client) as OkHttpClient).newBuilder().addInterceptor(extra).build())
        }
        // The repository comes from a freshly launched edit screen's view model, so this call also
        // opens an edit screen.
        val repository = editScreen().viewModel.locationRepository
        return OsmandLocationSyncService(client, tokens, repository)
    }

    /**
     * Each call gets a fresh random id, with socket AS3112, public access and one GPO.
     */
    private fun location(name: String, lat: Double, lon: Double, description: String? = null) = Location(
        id = UUID.randomUUID().toString(), name = name, description = description, latitude = lat, longitude = lon,
        socketTypes = listOf(SocketType.AS3112), publicPrivate = LocationAccessType.PUBLIC, gpoCount = 1,
        color = "#1f6b2a", icon = "place", lastModified = System.currentTimeMillis()
    )

    private fun findEditText(d: Dialog): EditText? {
        // Depth-first from the dialog window's decor view, returning the first EditText in child
        // order, or null.
        fun walk(v: View): EditText? = v as? EditText
            ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { walk(g.getChildAt(it)) } }
        return walk(d.window!!.decorView)
    }
}
