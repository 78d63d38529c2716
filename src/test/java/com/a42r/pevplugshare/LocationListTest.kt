/*
 * Tests Main's location list: ordering by distance once a position is known, the highlight and
 * open-hours border on rows, every filter rule, pull-to-refresh, the GPX parser, the first load
 * after login, the category badge, navigation and favourites. MainScreenTest holds the shared
 * setup. It seeds Location rows into the app's database through the app's repository, starts Main
 * with the wizard marked done, and reads the visible names from the adapter. Every action is
 * followed by Screens.settle or Screens.until, so assertions see the list only after the data or
 * filter change has reached the adapter.
 */
package com.a42r.pevplugshare

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.a42r.pevplugshare.data.db.PEVPlugShareDatabase
import com.a42r.pevplugshare.data.gpx.GpxParser
import com.a42r.pevplugshare.data.model.Location
import com.a42r.pevplugshare.data.model.LocationAccessType
import com.a42r.pevplugshare.data.model.SocketType
import com.a42r.pevplugshare.data.model.SyncStatus
import com.a42r.pevplugshare.data.remote.GeocodingService
import com.a42r.pevplugshare.data.remote.TokenManager
import com.a42r.pevplugshare.data.repository.LocalLocationRepository
import com.a42r.pevplugshare.ui.main.AccessFilter
import com.a42r.pevplugshare.ui.main.CostFilter
import com.a42r.pevplugshare.ui.main.FilterState
import com.a42r.pevplugshare.ui.main.MainActivity
import com.google.android.material.card.MaterialCardView
import java.time.LocalTime
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** J8-J12: the location list of Main, its OsmAnd favourites download, category, navigation and favourites. */
class LocationListTest : MainScreenTest() {

    @Test
    fun mainListsDatabaseLocationsNearestFirstFiltersHighlightsAndRefreshes() {
        // In Oslo a degree of longitude is half a degree of latitude: Near Library is 836 m east, Mid Park 1.0 km north.
        seed(spot("Far Cafe", 59.95, 10.80, fee = true), spot("Near Library", 59.91, 10.765),
            spot("Mid Park", 59.919, 10.75, favourite = true))
        // Because spot uses the name as the id, the extra names the seeded row directly.
        val main = openMain(Intent().putExtra("HIGHLIGHT_LOCATION_ID", "Mid Park"))
        assertEquals(listOf("Far Cafe", "Mid Park", "Near Library"), shown(main))  // no fix: database order (by name)
        assertEquals(View.GONE, row(main, 0).findViewById<View>(R.id.locationDistance).visibility)
        // The highlighted row gets its own background and stroke colour; it sits at position 1
        // because name order puts it second.
        assertEquals(0xFFFFF3E0.toInt(), (row(main, 1).background as ColorDrawable).color)
        assertEquals(0xFFFF9800.toInt(), (row(main, 1) as MaterialCardView).strokeColor)  // not the open border
        // The user allows the position at the prompt that Main opens.
        fixAt(59.91, 10.75)
        val asked = shadowOf(main).lastRequestedPermission
        // Answers Main's own permission request with its request code and permissions, granting it
        // as the system dialog would.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        Screens.settle(2)
        assertEquals(listOf("Near Library", "Mid Park", "Far Cafe"), shown(main))
        // 0.015° of longitude at 59.91°N is about 0.015 × 111.3 km × cos 59.91° ≈ 836 m, shown as
        // whole metres. Mid Park is 0.009° north, about 1.0 km, shown in kilometres with one
        // decimal.
        assertEquals("836m", text(row(main, 0), R.id.locationDistance))
        assertEquals("1.0 km", text(row(main, 1), R.id.locationDistance))

        // The favourites toggle keeps only rows with isFavourite; a second click brings back all
        // three.
        main.binding.filterFavoritesButton.performClick()
        Screens.settle(2)
        assertEquals(listOf("Mid Park"), shown(main))
        main.binding.filterFavoritesButton.performClick()
        Screens.settle(2)
        assertEquals(3, shown(main).size)

        // Writes a row directly to the database after Main has loaded; the refresh listener is
        // then called and the test waits until the list shows it.
        seed(spot("New Kiosk", 59.9101, 10.75))
        pullToRefresh(main)
        Screens.until("refreshed list") { "New Kiosk" in shown(main) }
    }

    @Test
    fun filterRulesCostAccessSocketCountSocketTypesAndOpeningHours() {
        // Hours are built around the current hour, so one range is open now and another starts
        // later.
        val h = LocalTime.now().hour
        seed(spot("Free Public", 0.0, 0.001, gpo = 2, sockets = listOf(SocketType.AS3112), hours = "$h:00-${h + 2}:00"),
            spot("Paid Private", 0.0, 0.002, fee = true, access = LocationAccessType.PRIVATE, gpo = 4, sockets = listOf(SocketType.TYPE2)),
            spot("Unknown Count", 0.0, 0.003, gpo = 0),
            spot("Eight Outlets", 0.0, 0.004, gpo = 8, sockets = listOf(SocketType.WALL_SOCKET), hours = "${(h + 2) % 24}:00-${(h + 3) % 24}:00"))
        val main = openMain()
        // Opening hours are parsed for the row's open border (green stroke); the later range has not begun.
        assertEquals(4, (row(main, shown(main).indexOf("Free Public")) as MaterialCardView).strokeWidth)
        assertEquals(0, (row(main, shown(main).indexOf("Eight Outlets")) as MaterialCardView).strokeWidth)

        // Cost, as the user sets it in the filter dialog
        main.binding.toggleFilterButton.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<View>(R.id.costFree)!!.performClick()
        dialog.findViewById<View>(R.id.applyButton)!!.performClick()
        Screens.settle(2)
        // Choosing free keeps the three rows without a fee.
        assertEquals(setOf("Free Public", "Unknown Count", "Eight Outlets"), shown(main).toSet())

        // Sets the filter directly on the view model, bypassing the dialog, and returns the names
        // then shown.
        fun only(filter: FilterState): Set<String> {
            main.viewModel.updateFilter(filter)
            Screens.settle(2)
            return shown(main).toSet()
        }
        assertEquals(setOf("Paid Private"), only(FilterState(costFilter = CostFilter.PAID)))
        assertEquals(setOf("Paid Private"), only(FilterState(accessFilter = AccessFilter.PRIVATE)))
        // An unknown count (0) always passes; a maximum of 10 means no upper bound.
        assertEquals(setOf("Paid Private", "Unknown Count"), only(FilterState(minSockets = 3, maxSockets = 5)))
        assertEquals(setOf("Paid Private", "Unknown Count", "Eight Outlets"), only(FilterState(minSockets = 3, maxSockets = 10)))
        // Any selected type matches; a location without types is kept.
        assertEquals(setOf("Unknown Count", "Eight Outlets"), only(FilterState(socketTypes = setOf(SocketType.WALL_SOCKET, SocketType.CCS2))))
        // "Open now" follows the rows' rule: no hours count as open, the later range has not begun.
        assertEquals(setOf("Free Public", "Paid Private", "Unknown Count"), only(FilterState(openNowOnly = true)))
        // Paid and public together match no row, so the RecyclerView is hidden, shown gives an
        // empty list, and the empty state appears.
        only(FilterState(costFilter = CostFilter.PAID, accessFilter = AccessFilter.PUBLIC))
        assertEquals(View.VISIBLE, main.binding.emptyState.visibility)
    }

    @Test
    fun openingHoursPastMidnightFollowTheRange() {
        val h = LocalTime.now().hour
        // Start after end with now inside: "23:00-9:00" at 8 h, "13:00-1:00" at 14 h.
        val overnight = if (h < 12) "23:00-${h + 1}:00" else "${h - 1}:00-1:00"
        seed(spot("Night Kiosk", 0.0, 0.001, hours = overnight),
            spot("Late Bar", 0.0, 0.002, hours = "${(h + 1) % 24}:00-24:00"))
        val main = openMain()
        // The overnight range contains the current hour, so the row gets the open border.
        assertEquals(4, (row(main, shown(main).indexOf("Night Kiosk")) as MaterialCardView).strokeWidth)
        main.viewModel.updateFilter(FilterState(openNowOnly = true))
        Screens.settle(2)
        // "X-24" opens at X and closes at midnight; at 23 h it reads "0:00-24:00", all day.
        assertEquals(if (h < 23) setOf("Night Kiosk") else setOf("Night Kiosk", "Late Bar"), shown(main).toSet())
    }

    @Test
    fun gpxParserReadsOsmandFavourites() {
        // Covers a full waypoint (description, time, type, osmand extension), one without a name,
        // one whose latitude is not a number, and a plain named one; the metadata name must not
        // become a location.
        val gpx = """<?xml version="1.0" encoding="UTF-8"?>
            <gpx version="1.1" xmlns="http://www.topografix.com/GPX/1/1" xmlns:osmand="https://osmand.net">
              <metadata><name>Not a place</name></metadata>
              <wpt lat="-33.8662" lon="151.2125"><name>Library Forecourt GPO</name>
                <desc>2x10A GPO on the wall, public, free, 24/7</desc><time>2024-05-01T09:00:00Z</time>
                <type>Charging Locations</type><extensions><osmand:address>Shakespeare Place</osmand:address></extensions></wpt>
              <wpt lat="-33.80" lon="151.28"><desc>no name</desc></wpt>
              <wpt lat="north" lon="151.28"><name>Bad latitude</name></wpt>
              <wpt lat="-33.8005" lon="151.2850"><name>Manly Wharf Kiosk</name></wpt>
            </gpx>"""
        val parsed = GpxParser().parse(gpx.byteInputStream())
        // Unnamed and unparseable waypoints are dropped, and the id is the waypoint name.
        assertEquals(listOf("Library Forecourt GPO", "Manly Wharf Kiosk"), parsed.map { it.id })
        val first = parsed[0]
        assertEquals("2x10A GPO on the wall, public, free, 24/7", first.description)
        assertEquals(listOf(-33.8662, 151.2125), listOf(first.latitude, first.longitude))
        // osmandGpxIndex counts kept waypoints only, so the second kept one gets 1 although two
        // skipped waypoints lie before it.
        assertEquals(listOf("Library Forecourt GPO", "OSMAND", 0), listOf(first.osmandOriginalName, first.osmandSyncSource, first.osmandGpxIndex))
        // Imported rows come in as public and already synced.
        assertEquals(listOf(LocationAccessType.PUBLIC, SyncStatus.SYNCED), listOf(first.publicPrivate, first.syncStatus))
        // A waypoint without a desc element gets a null description.
        assertEquals(listOf(null, 1), listOf(parsed[1].description, parsed[1].osmandGpxIndex))
        // A broken file gives the waypoints read before the fault.
        assertEquals(listOf("Library Forecourt GPO"), GpxParser().parse(gpx.substringBefore("<wpt lat=\"-33.80\"").plus("<wpt").byteInputStream()).map { it.name })
    }

    @Test
    fun emptyDatabaseIsFilledFromTheCategoryGpxAfterLogin() {
        // The category is chosen before login, so the empty database is filled from that
        // category's GPX.
        val main = loginAsRider()
        val seedNames = listOf("Library Forecourt GPO", "Parramatta Food Court", "Manly Wharf Kiosk")
        Screens.until("GPX rows") { shown(main).containsAll(seedNames) }
        // Reads the database itself, showing the rows were stored and not only displayed.
        val rows = runBlocking { dao.getAllLocations().first() }
        assertTrue(rows.map { it.name }.containsAll(seedNames))
        assertEquals("Single 15A outlet, ask staff, \$2 per hour", rows.first { it.name == "Manly Wharf Kiosk" }.description)
    }

    @Test
    fun categoryBadgeLongPressChoosesTheFavouritesCategory() {
        val main = loginAsRider()
        // The badge becomes visible once Main has loaded the selected category.
        Screens.until("category badge") { main.binding.categoryBadge.visibility == View.VISIBLE }
        assertEquals("Charging Locations", main.binding.categoryBadge.text.toString())
        main.binding.categoryBadge.performLongClick()
        Screens.until("category dialog") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.listView != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val list = dialog.listView
        // Finds "Cafes" by its adapter item, so the test does not depend on list order.
        val cafes = (0 until list.adapter.count).first { list.adapter.getItem(it) == "Cafes" }
        // Clicks that row's view to select it as a tap would; the positive button then confirms.
        list.performItemClick(list.adapter.getView(cafes, null, list), cafes, cafes.toLong())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Screens.settle(2)
        // The choice is stored through TokenManager as well as shown on the badge.
        assertEquals("Cafes", TokenManager(app).getSelectedCategory())
        assertEquals("Cafes", main.binding.categoryBadge.text.toString())
    }

    @Test
    fun navigateSendsTheOsmandNavigateIntent() {
        seed(spot("Library Forecourt GPO", -33.8662, 151.2125))
        val main = openMain()
        row(main, 0).findViewById<View>(R.id.navigateButton).performClick()
        // Without the navigation app installed, the button only shows a toast.
        assertEquals(app.getString(R.string.osmand_not_installed), ShadowToast.getTextOfLatestToast())

        // Registering the package with the shadow package manager is enough for the button to send
        // the intent.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "net.osmand.plus" })
        row(main, 0).findViewById<View>(R.id.navigateButton).performClick()
        val sent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, sent.action)
        assertEquals("net.osmand.plus", sent.`package`)
        // The name is percent-encoded with spaces as %20, and the bicycle profile is always
        // requested.
        assertEquals("osmand.api://navigate?dest_lat=-33.8662&dest_lon=151.2125&dest_name=Library%20Forecourt%20GPO&profile=bicycle", sent.dataString)
    }

    @Test
    fun favouriteButtonMarksAndUnmarksInTheDatabase() {
        seed(spot("Library Forecourt GPO", -33.8662, 151.2125))
        val main = openMain()
        row(main, 0).findViewById<View>(R.id.favouriteButton).performClick()
        // The database write happens after the click returns, so the test polls the DAO.
        Screens.until("marked") { runBlocking { dao.getLocationById("Library Forecourt GPO") }!!.isFavourite }
        // Lets the row rebind with the new state before the second click.
        Screens.settle(2)
        row(main, 0).findViewById<View>(R.id.favouriteButton).performClick()
        Screens.until("unmarked") { !runBlocking { dao.getLocationById("Library Forecourt GPO") }!!.isFavourite }
    }
}

/** Main's list with rows seeded through the app's own repository; a tall screen binds every row. */
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
abstract class MainScreenTest : AppTest() {
    /**
     * A getter, so each use asks getDatabase again for the app's database.
     */
    protected val dao get() = PEVPlugShareDatabase.getDatabase(app).locationDao()

    /**
     * Uses the name as the id so tests can address rows by name; fields not under test get fixed
     * values.
     */
    protected fun spot(
        name: String, lat: Double, lon: Double, fee: Boolean = false, favourite: Boolean = false, gpo: Int = 1,
        access: LocationAccessType = LocationAccessType.PUBLIC, sockets: List<SocketType> = emptyList(), hours: String? = null,
    ) = Location(id = name, name = name, latitude = lat, longitude = lon, socketTypes = sockets, publicPrivate = access,
        hasFee = fee, gpoCount = gpo, openingHours = hours, color = "#FF0000", icon = "special_star", lastModified = 0L,
        isFavourite = favourite)

    /** Stores rows through the app's own repository, as the edit and import screens do. */
    protected fun seed(vararg locations: Location) = runBlocking {
        // Saves under "Charging Locations"; getOrThrow fails the test if the repository reports a
        // failure.
        LocalLocationRepository(dao, GeocodingService()).saveLocationsToLocalDb(locations.toList(), "Charging Locations").getOrThrow()
    }

    /**
     * Starts Main as the app does after login (wizard done). The main clock stands still until the list
     * has loaded, so the highlight (500 ms after start) finds it.
     */
    protected fun openMain(extras: Intent = Intent()): MainActivity {
        wizardDone()
        Screens.settle(0) // installs the key store stand-in
        // Copies the caller's extras into a new intent aimed at Main.
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(extras).setClass(app, MainActivity::class.java))
            .setup().visible().get()
        Screens.until("list", advance = false) { shown(main).isNotEmpty() }
        Screens.settle()
        // Drains every activity start recorded during launch, so later nextStartedActivity calls
        // see only what the test triggers.
        while (shadowOf(app).nextStartedActivity != null) Unit
        return main
    }

    /** Logs in as the user would (launcher -> Login), with "Charging Locations" chosen earlier. */
    protected fun loginAsRider(): MainActivity {
        wizardDone()
        // commit writes synchronously, so the flag is stored before the login screen starts.
        prefs("ai_welcome_prefs").edit().putBoolean("has_seen_ai_welcome", true).commit()
        Screens.settle(0)
        TokenManager(app).saveSelectedCategory("Charging Locations")
        val login = startFromLauncher()
        // logIn gives the intent started after login, or null; the error then includes a
        // description of the login screen.
        val next = logIn(login) ?: error("login did not open Main:\n" + Screens.describe(login))
        return Screens.launch(next) as MainActivity
    }

    /**
     * An invisible RecyclerView (the empty state) or a missing adapter both count as no rows.
     */
    protected fun shown(main: MainActivity): List<String> =
        if (main.binding.locationRecyclerView.visibility == View.VISIBLE) main.adapter?.currentList?.map { it.name } ?: emptyList() else emptyList()

    protected fun row(main: MainActivity, position: Int): View {
        Screens.settle(1)
        // The !! fails the test if the position has no bound holder; the tall screen set by the
        // Config qualifiers is what lets every row be bound.
        return main.binding.locationRecyclerView.findViewHolderForAdapterPosition(position)!!.itemView
    }

    protected fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * The listener that a downward pull calls: the pull's spinner animation never ends under
     * Robolectric (views are not drawn), so the gesture cannot reach it.
     */
    protected fun pullToRefresh(main: MainActivity) {
        // Reads SwipeRefreshLayout's private mListener field by reflection and calls it directly.
        val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (field.get(main.binding.swipeRefreshLayout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }
}
