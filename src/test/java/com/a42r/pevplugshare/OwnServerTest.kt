/*
 * Robolectric tests that drive the app's own-server features through its real screens: uploading a
 * location with photos, friend requests, groups and invites, sharing, direct links, suggestions,
 * and error and paging paths. Each test runs against a server at a fixed local address, waits on
 * asynchronous screen work with Screens.until, and then checks the server's state through
 * ServerApiService. ServerUsers holds a per-instance name suffix, one TokenManager taken from
 * SettingsActivity, and an API client built on it. Both signIn (through the screens) and switchTo
 * (through ServerAuthRepository) replace the current account, so each API call acts as whoever was
 * set last. OwnServerUi finds dialogs, EditTexts, texts and list rows by walking view trees.
 */
package com.a42r.pevplugshare

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.ClipData
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.a42r.pevplugshare.OwnServerUi.edits
import com.a42r.pevplugshare.OwnServerUi.forgetGoogleAccount
import com.a42r.pevplugshare.OwnServerUi.latestDialog
import com.a42r.pevplugshare.OwnServerUi.row
import com.a42r.pevplugshare.OwnServerUi.texts
import com.a42r.pevplugshare.data.api.CreateGroupBody
import com.a42r.pevplugshare.data.api.CreateServerLocationRequest
import com.a42r.pevplugshare.data.api.DirectShareBody
import com.a42r.pevplugshare.data.api.FriendRequestBody
import com.a42r.pevplugshare.data.api.ServerApiService
import com.a42r.pevplugshare.data.api.ShareWithBody
import com.a42r.pevplugshare.data.api.SubmitSuggestionBody
import com.a42r.pevplugshare.data.db.PEVPlugShareDatabase
import com.a42r.pevplugshare.data.db.entity.LocationEntity
import com.a42r.pevplugshare.data.remote.ServerApiClient
import com.a42r.pevplugshare.data.remote.TokenManager
import com.a42r.pevplugshare.data.repository.ServerAuthRepository
import com.a42r.pevplugshare.data.repository.ServerSyncRepository
import com.a42r.pevplugshare.ui.edit.EditLocationActivity
import com.a42r.pevplugshare.ui.friends.FriendsActivity
import com.a42r.pevplugshare.ui.groups.GroupDetailActivity
import com.a42r.pevplugshare.ui.groups.GroupsActivity
import com.a42r.pevplugshare.ui.server.ServerAccountActivity
import com.a42r.pevplugshare.ui.server.SyncLocationActivity
import com.a42r.pevplugshare.ui.settings.SettingsActivity
import com.a42r.pevplugshare.ui.sharing.ShareLocationActivity
import com.a42r.pevplugshare.ui.sharing.SharedWithMeActivity
import com.a42r.pevplugshare.ui.suggestions.IncomingSuggestionsActivity
import com.a42r.pevplugshare.ui.suggestions.SuggestionComposerActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.util.UUID
import javax.imageio.ImageIO

/** Own-server jobs J26-J33 against the own-server replacement, reached by the URL the user types. */
@Config(qualifiers = "w411dp-h1600dp") // tall enough to show every row of the short lists
class OwnServerTest : AppTest() {
    /**
     * Lazy, so it is built on first use inside a test. JUnit makes a new test instance for each
     * method, so every test gets its own random suffix and fresh accounts.
     */
    private val users by lazy { ServerUsers(app) }

    /**
     * Clears the account properties after each test, so later tests in the same JVM get the
     * default account again.
     */
    @After
    fun forgetAccount() = forgetGoogleAccount()

    @Test
    fun j26UploadsALocationAddedWithTwoGalleryPhotos() {
        // Ann is signed in before the location exists, so the later upload from the sync screen
        // runs under her account.
        users.signIn("ann")
        val add = Screens.launch(Intent(app, EditLocationActivity::class.java).putExtra("latitude", -37.81)
            .putExtra("longitude", 144.96)) as EditLocationActivity
        // Waits for the screen's startup lookup to fill the suburb before the test types, so that
        // work has finished before the form is changed.
        Screens.until("the address from reverse geocoding") { add.binding.suburbInput.text.isNotEmpty() }
        add.binding.nameInput.setText(users.name("Spot"))
        add.binding.addPhotoButton.performClick()
        // Clicks position 1 of the photo-source list. The test answers the intent this starts with
        // a two-item ClipData, which is the multi-pick gallery result.
        latestDialog().listView.let { it.performItemClick(null, 1, it.adapter.getItemId(1)) }
        // Writes two real 40x30 RGB JPEGs into the cache directory, so the file URIs handed back
        // point at decodable images.
        val photos = (1..2).map { n -> File(app.cacheDir, "pick$n.jpg").also { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", it) } }
        // The first URI goes in through newRawUri and the second through addItem, giving one
        // ClipData with two items.
        val picked = ClipData.newRawUri("photos", Uri.fromFile(photos[0])).apply { addItem(ClipData.Item(Uri.fromFile(photos[1]))) }
        // Takes the intent started by the click (the !! fails the test if none started within the
        // wait) and returns the picked photos to it as RESULT_OK.
        shadowOf(add).receiveResult(Screens.waitForStarted()!!, Activity.RESULT_OK, Intent().apply { clipData = picked })
        // Both conditions are needed: two URIs are present and no photo is still being processed.
        // Otherwise submit could save the location with fewer than two photos.
        Screens.until("both photos added") { add.photoUris.size == 2 && add.photosBeingProcessed == 0 }
        add.binding.buttonSubmit.performClick()
        val db = PEVPlugShareDatabase.getDatabase(app)
        // first() takes the current snapshot of the Room flow; the poll repeats until the saved
        // row appears.
        Screens.until("the new row") { runBlocking { db.locationDao().getAllLocations().first() }.any { it.name == users.name("Spot") } }

        val sync = users.open(users.settings(), R.id.syncLocationsButton, SyncLocationActivity::class.java)
        Screens.until("location listed") { row(sync.findViewById(R.id.locationList), users.name("Spot")) != null }
        sync.findViewById<View>(R.id.selectAllCheckbox).performClick()
        sync.findViewById<View>(R.id.uploadButton).performClick()
        // The exact toast text also checks the counts: one upload succeeded and none failed.
        Screens.until("upload done") { ShadowToast.getTextOfLatestToast() == "Upload complete: 1 succeeded, 0 failed" }

        // serverId is filled in by the upload; the !! fails the test if the local row was never
        // linked to the server.
        val serverId = runBlocking { db.locationDao().getAllLocations().first() }.single { it.name == users.name("Spot") }.serverId!!
        // Reads the server copy over raw HTTP. The photos array must hold both uploaded images.
        val onServer = users.getJson("api/locations/$serverId")
        assertEquals(users.name("Spot"), onServer.getString("name"))
        assertEquals(2, onServer.getJSONArray("photos").length())
    }

    @Test
    fun j27FriendsRequestAcceptDeclineRemove() {
        // switchTo creates Bob's and Cat's accounts on the server, so Ann's requests by e-mail
        // find them. Only Bob's id is kept, for the final server check.
        val bob = users.switchTo("bob")
        users.switchTo("cat")
        // Signing in last makes Ann the current account for the requests sent below.
        users.signIn("ann")
        var friends = users.open(users.settings(), R.id.friendsButton, FriendsActivity::class.java)
        for (who in listOf("bob", "cat")) {
            friends.findViewById<View>(R.id.addFriendButton).performClick()
            val d = latestDialog()
            edits(d)[0].setText(users.email(who))
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // Each request must show in Ann's outgoing list before the next dialog opens, so the
            // two sends do not overlap.
            Screens.until("request to $who pending") { row(friends.findViewById(R.id.outgoingRequestsList), users.email(who)) != null }
        }

        users.signIn("bob")
        friends = users.open(users.settings(), R.id.friendsButton, FriendsActivity::class.java)
        // Bob accepts; Cat declines below. The two answers leave Ann with exactly one friend and
        // no pending requests.
        Screens.until("request from ann") { row(friends.findViewById(R.id.incomingRequestsList), users.email("ann")) != null }
        row(friends.findViewById(R.id.incomingRequestsList), users.email("ann"))!!.findViewById<View>(R.id.acceptButton).performClick()
        Screens.until("ann is bob's friend") { row(friends.findViewById(R.id.friendsList), users.email("ann")) != null }

        users.signIn("cat")
        friends = users.open(users.settings(), R.id.friendsButton, FriendsActivity::class.java)
        val incoming = friends.findViewById<RecyclerView>(R.id.incomingRequestsList)
        Screens.until("request from ann") { row(incoming, users.email("ann")) != null }
        row(incoming, users.email("ann"))!!.findViewById<View>(R.id.declineButton).performClick()
        Screens.until("request declined") { incoming.adapter?.itemCount == 0 }
        // The decline must not create a friendship on Cat's side.
        assertEquals(0, friends.findViewById<RecyclerView>(R.id.friendsList).adapter!!.itemCount)

        users.signIn("ann")
        friends = users.open(users.settings(), R.id.friendsButton, FriendsActivity::class.java)
        val list = friends.findViewById<RecyclerView>(R.id.friendsList)
        Screens.until("bob listed") { row(list, users.email("bob")) != null }
        assertEquals(1, list.adapter!!.itemCount)
        // Both answered requests are gone from Ann's outgoing list, whether they were accepted or
        // declined.
        assertEquals(0, friends.findViewById<RecyclerView>(R.id.outgoingRequestsList).adapter!!.itemCount)
        row(list, users.email("bob"))!!.findViewById<View>(R.id.removeFriendButton).performClick()
        Screens.until("bob removed") { list.adapter?.itemCount == 0 }
        // Checks on the server, as Ann, that Bob's id is no longer among her friends.
        assertTrue(runBlocking { users.api.getFriends() }.body()!!.data.none { it.id == bob })
    }

    @Test
    fun j28GroupsCreateMembersInviteJoinDelete() {
        // Bob's account must exist so that he can be added below. The member dialog is given his
        // server user id, not his e-mail.
        val bob = users.switchTo("bob")
        users.signIn("ann")
        val groups = users.open(users.settings(), R.id.groupsButton, GroupsActivity::class.java)
        groups.findViewById<View>(R.id.createGroupButton).performClick()
        latestDialog().let { d ->
            edits(d)[0].setText(users.name("Riders"))
            edits(d)[1].setText("Weekend rides")
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        val groupList = groups.findViewById<RecyclerView>(R.id.groupsList)
        Screens.until("group listed") { row(groupList, users.name("Riders")) != null }
        row(groupList, users.name("Riders"))!!.performClick()
        val detail = users.launchNext(GroupDetailActivity::class.java)
        // The group id from the detail screen's intent is used later for the server-side member
        // and 404 checks.
        val groupId = detail.intent.getStringExtra(GroupDetailActivity.EXTRA_GROUP_ID)!!
        Screens.until("group shown") { detail.findViewById<TextView>(R.id.groupNameText).text == users.name("Riders") }

        val members = detail.findViewById<RecyclerView>(R.id.membersList)
        detail.findViewById<View>(R.id.addMemberButton).performClick()
        latestDialog().let { d -> edits(d)[0].setText(bob); d.getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        Screens.until("bob added") { row(members, bob) != null }
        row(members, bob)!!.findViewById<View>(R.id.removeMemberButton).performClick()
        // After removal a single member is left, and Bob's row is gone.
        Screens.until("bob removed") { members.adapter?.itemCount == 1 && row(members, bob) == null }

        detail.findViewById<View>(R.id.generateInviteButton).performClick()
        Screens.until("invite shown") { texts(latestDialog().window!!.decorView).any { it.startsWith("pevplugshare://group/") } }
        val invite = texts(latestDialog().window!!.decorView).first { it.startsWith("pevplugshare://group/") }
        latestDialog().dismiss()

        users.signIn("bob")
        // Bob opens the invite as a VIEW intent. It must land on GroupDetailActivity, whose
        // confirm dialog is then accepted to join.
        val joined = start(Intent(Intent.ACTION_VIEW, Uri.parse(invite)))
        assertTrue(joined is GroupDetailActivity)
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Screens.until("bob joined") { joined.findViewById<TextView>(R.id.groupNameText).text == users.name("Riders") }
        // Membership is checked on the server by Bob's user id, using Bob's token.
        assertTrue(runBlocking { users.api.getGroupMembers(groupId) }.body()!!.any { it.userId == bob })

        users.signIn("ann")
        val again = users.open(users.settings(), R.id.groupsButton, GroupsActivity::class.java)
        Screens.until("group listed") { row(again.findViewById(R.id.groupsList), users.name("Riders")) != null }
        row(again.findViewById(R.id.groupsList), users.name("Riders"))!!.performClick()
        val toDelete = users.launchNext(GroupDetailActivity::class.java)
        // The delete button is hidden until the detail screen has loaded, so the test waits for it
        // to become visible before clicking.
        Screens.until("delete offered") { toDelete.findViewById<View>(R.id.deleteGroupButton).visibility == View.VISIBLE }
        toDelete.findViewById<View>(R.id.deleteGroupButton).performClick()
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Screens.until("detail closed") { toDelete.isFinishing }
        // A deleted group must answer 404 to its creator.
        assertEquals(404, runBlocking { users.api.getGroup(groupId) }.code())
    }

    @Test
    fun j29SharesWithFriendGroupAndDirectLink() {
        val bob = users.switchTo("bob")
        users.switchTo("ann")
        // Ann, the current account after switchTo, owns the location and the group created through
        // the API.
        val loc = users.newLocation("Share spot")
        val groupId = runBlocking { users.api.createGroup(CreateGroupBody(users.name("Crew"))) }.body()!!.id
        // befriend ends with Bob as the current account; the signIn below makes Ann current again.
        users.befriend("ann", "bob")

        users.signIn("ann")
        // Ann's uploaded copy: Settings -> upload screen, a long press on its row.
        runBlocking {
            // A local row linked by serverId to Ann's server location, so the upload screen lists
            // it and the share screen has a server id to work with.
            PEVPlugShareDatabase.getDatabase(app).locationDao().insertLocation(LocationEntity(id = "loc-1", name = users.name("Share spot"),
                latitude = -37.8, longitude = 144.9, socketTypes = "Type 2", publicPrivate = "PUBLIC", gpoCount = 2,
                color = "#FF0000", icon = "plug", lastModified = 1L, serverId = loc))
        }
        val uploads = users.open(users.settings(), R.id.syncLocationsButton, SyncLocationActivity::class.java).findViewById<RecyclerView>(R.id.locationList)
        Screens.until("location listed") { row(uploads, users.name("Share spot")) != null }
        row(uploads, users.name("Share spot"))!!.performLongClick()
        val share = users.launchNext(ShareLocationActivity::class.java)
        // The spinner holding exactly one entry shows that Ann's single group, Crew, has loaded.
        Screens.until("friends and groups loaded") { share.findViewById<Spinner>(R.id.groupSpinner).adapter?.count == 1 }
        // The friend search is given Bob's display name, not his e-mail.
        share.findViewById<EditText>(R.id.friendSearch).setText(users.name("bob"))
        share.findViewById<View>(R.id.shareWithFriendButton).performClick()
        Screens.until("shared with bob") { ShadowToast.getTextOfLatestToast() == "Location shared successfully" }
        share.findViewById<View>(R.id.shareWithGroupButton).performClick()
        Screens.until("shared with group") { ShadowToast.getTextOfLatestToast() == "Location shared with group" }
        // One share with a friend plus one with a group gives two entries in the current-shares
        // list.
        Screens.until("shares listed") { share.findViewById<RecyclerView>(R.id.currentSharesList).adapter?.itemCount == 2 }
        share.findViewById<View>(R.id.generateDirectLinkButton).performClick()
        Screens.until("link shown") { texts(latestDialog().window!!.decorView).any { it.startsWith("pevplugshare://share/") } }

        val shares = runBlocking { users.api.getLocationShares(loc) }.body()!!.data
        assertTrue(shares.any { it.sharedWithUser == bob })
        // The server records the friend share by user id and the group share by group id.
        assertTrue(shares.any { it.sharedWithGroup == groupId })
    }

    @Test
    fun j30SharedWithMeListsAndHides() {
        val bob = users.switchTo("bob")
        users.switchTo("ann")
        val loc = users.newLocation("Shared spot")
        // befriend leaves Bob current, so Ann is switched back before she shares as the owner.
        users.befriend("ann", "bob")
        users.switchTo("ann")
        assertTrue(runBlocking { users.api.shareLocation(loc, ShareWithBody(userId = bob)) }.isSuccessful)

        users.signIn("bob")
        val screen = users.open(users.settings(), R.id.sharedWithMeButton, SharedWithMeActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.locationsList)
        Screens.until("shared location listed") { row(list, users.name("Shared spot")) != null }
        row(list, users.name("Shared spot"))!!.findViewById<View>(R.id.hideButton).performClick()
        // Hiding empties Bob's list and shows the empty-state text.
        Screens.until("hidden") { list.adapter?.itemCount == 0 }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.emptyText).visibility)
        // The hidden location is also gone from Bob's shared list on the server.
        assertTrue(runBlocking { users.api.getSharedLocations() }.body()!!.data.none { it.id == loc })
    }

    @Test
    fun j31OpensDirectShareLink() {
        users.switchTo("ann")
        val loc = users.newLocation("Linked spot")
        // The owner creates the link through the API; Bob then opens it as a deep link.
        val url = runBlocking { users.api.generateDirectShare(loc, DirectShareBody(false)) }.body()!!.url

        users.signIn("bob")
        val screen = start(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        // The latest dialog can be null before the screen shows one. The safe call turns that into
        // false, so the wait simply continues.
        Screens.until("location shown") { ShadowDialog.getLatestDialog()?.let { texts(it.window!!.decorView).contains(users.name("Linked spot")) } == true }
        // Opening the link is enough to put the location in Bob's shared list on the server.
        assertTrue(runBlocking { users.api.getSharedLocations() }.body()!!.data.any { it.id == loc })
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Screens.until("closed") { screen.isFinishing }
    }

    @Test
    fun j32SuggestsAChange() {
        val bob = users.switchTo("bob")
        users.switchTo("ann")
        val loc = users.newLocation("Suggest spot")
        users.befriend("ann", "bob")
        users.switchTo("ann")
        // Shares the location with Bob so he can suggest a change; this response is not checked.
        runBlocking { users.api.shareLocation(loc, ShareWithBody(userId = bob)) }

        users.signIn("bob")
        // Settings -> shared with me, a long press on the location's row.
        val shared = users.open(users.settings(), R.id.sharedWithMeButton, SharedWithMeActivity::class.java).findViewById<RecyclerView>(R.id.locationsList)
        Screens.until("shared location listed") { row(shared, users.name("Suggest spot")) != null }
        row(shared, users.name("Suggest spot"))!!.performLongClick()
        val composer = users.launchNext(SuggestionComposerActivity::class.java)
        // The composer shows the location's current name, which confirms it loaded the shared
        // location before any edits are typed.
        Screens.until("current values") { composer.findViewById<TextView>(R.id.currentNameLabel).text == "Current: ${users.name("Suggest spot")}" }
        composer.findViewById<EditText>(R.id.newOpeningHoursInput).setText("24/7")
        composer.findViewById<EditText>(R.id.messageInput).setText("Open all day now")
        composer.findViewById<View>(R.id.submitButton).performClick()
        Screens.until("submitted") { composer.isFinishing }

        // Suggestions are read as Ann, the owner. The changes come back as a JSON string holding
        // the new openingHours.
        users.switchTo("ann")
        val sent = runBlocking { users.api.getIncomingSuggestions() }.body()!!.data.single { it.locationId == loc }
        assertEquals("24/7", JSONObject(sent.changesJson).getString("openingHours"))
        assertEquals("Open all day now", sent.message)
        assertEquals(bob, sent.suggestedBy)
    }

    @Test
    fun j33AcceptsAndRejectsSuggestionsWithANote() {
        val bob = users.switchTo("bob")
        users.switchTo("ann")
        val loc = users.newLocation("Review spot")
        users.befriend("ann", "bob")
        users.switchTo("ann")
        runBlocking { users.api.shareLocation(loc, ShareWithBody(userId = bob)) }
        users.switchTo("bob")
        // Bob submits two suggestions through the API, each with the changes as a JSON string and
        // a message.
        for ((hours, msg) in listOf("6-22" to "New hours", "closed" to "Shut down")) {
            assertTrue(runBlocking { users.api.submitSuggestion(loc, SubmitSuggestionBody("{\"openingHours\":\"$hours\"}", msg)) }.isSuccessful)
        }

        users.signIn("ann")
        val screen = users.open(users.settings(), R.id.suggestionsButton, IncomingSuggestionsActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.suggestionsList)
        // Each entry is a message, the button to press in its row, and the note to send. The first
        // suggestion is accepted and the second rejected.
        for ((msg, button, note) in listOf(Triple("New hours", R.id.acceptButton, "Thanks"), Triple("Shut down", R.id.rejectButton, "Still open"))) {
            // The row must be shown with its button visible before the click.
            Screens.until("$msg listed") { row(list, msg)?.findViewById<View>(button)?.visibility == View.VISIBLE }
            row(list, msg)!!.findViewById<View>(button).performClick()
            val d = latestDialog()
            // The answer dialog holds an EditText with id responseInput for the note.
            d.findViewById<EditText>(R.id.responseInput)!!.setText(note)
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // Once answered, the pressed button is GONE in that row, which marks the round as
            // finished.
            Screens.until("$msg answered") { row(list, msg)?.findViewById<View>(button)?.visibility == View.GONE }
        }

        val answered = runBlocking { users.api.getIncomingSuggestions() }.body()!!.data.filter { it.locationId == loc }
        assertEquals("accepted" to "Thanks", answered.single { it.message == "New hours" }.let { it.status to it.responseMsg })
        assertEquals("rejected" to "Still open", answered.single { it.message == "Shut down" }.let { it.status to it.responseMsg })
        // Only the accepted change reaches the location: its hours become 6-22, and the rejected
        // "closed" is not applied.
        assertEquals("6-22", runBlocking { users.api.getLocation(loc) }.body()!!.openingHours)
    }

    @Test
    fun serverErrorPathsAndPaging() {
        // A sign-in the server rejects leaves no JWT; the screen shows the server's error and
        // calls on /api/ paths fail with the server's 401.
        val screen = users.openAccount("nobody", address = "no-address")
        // The account screen is opened with an e-mail other than email("nobody"), and the server
        // rejects the resulting sign-in.
        Screens.until("error shown") { screen.findViewById<View>(R.id.errorContainer).visibility == View.VISIBLE }
        assertTrue(screen.findViewById<TextView>(R.id.errorText).text.contains("Invalid Google ID token"))
        assertNull(users.tokens.getServerJwt())
        assertFalse(users.tokens.isServerConnected())
        // The repository is built on the same TokenManager, which holds no JWT, so the server's
        // 401 message reaches the result's exception.
        val sync = ServerSyncRepository(ServerApiClient(users.tokens), PEVPlugShareDatabase.getDatabase(app).locationDao(),
            PEVPlugShareDatabase.getDatabase(app).photoDao())
        assertTrue(runBlocking { sync.getMyServerLocations() }.exceptionOrNull()!!.message!!.contains("Missing or invalid token"))

        // More locations than one page (100) are read through every page.
        users.signIn("ann")
        // 101 locations are created, one more than a page, on a fresh account that has no other
        // locations.
        runBlocking { repeat(101) { users.api.createLocation(CreateServerLocationRequest(users.name("Page $it"), -37.0, 145.0)) } }
        // Comparing as sets ignores order. Equality shows that every page was read, the 101st
        // location included.
        assertEquals((0 until 101).map { users.name("Page $it") }.toSet(), runBlocking { sync.getMyServerLocations() }.getOrThrow().map { it.name }.toSet())

        // A friend request to an e-mail the server doesn't know shows the error.
        val friends = users.open(users.settings(), R.id.friendsButton, FriendsActivity::class.java)
        friends.findViewById<View>(R.id.addFriendButton).performClick()
        latestDialog().let { d -> edits(d)[0].setText(users.email("nobody")); d.getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        // The server answers 404 for an unknown e-mail, and the screen shows that code in its
        // toast.
        Screens.until("error toast") { ShadowToast.getTextOfLatestToast() == "Failed to send request: 404" }
    }
}

/**
 * The app's own-server account as a user sets it up: Settings -> ServerAccountActivity, the server
 * URL typed, the Google sign-in stand-in's result. The other party of a job signs in through the
 * app's ServerAuthRepository with the stand-in's ID token (one device, one account at a time).
 * Accounts are unique to the test, as the server's state outlives it.
 */
internal class ServerUsers(private val app: Application) {
    /**
     * The fixed local address of the server every test talks to. It is typed into the account
     * screen and saved by switchTo.
     */
    val url = "http://127.0.0.1:8787/"
    /**
     * An eight-character suffix, unique to this instance, added to every e-mail and name so
     * accounts never collide with earlier runs.
     */
    private val run = UUID.randomUUID().toString().take(8)
    /**
     * Taken once from a launched SettingsActivity, so the helpers read and change the same token
     * store as the app's screens.
     */
    val tokens: TokenManager by lazy { settings().tokenManager }
    /**
     * Built on the same TokenManager, so it uses whatever JWT the latest signIn or switchTo
     * stored.
     */
    private val client by lazy { ServerApiClient(tokens) }
    /**
     * A getter, so each access goes through client.getService() again.
     */
    val api: ServerApiService get() = client.getService()

    fun email(who: String) = "$who-$run@example.com"
    fun name(who: String) = "$who $run"

    /**
     * Sets the system properties that choose the Google account for the next sign-in. address
     * defaults to the user's own e-mail.
     */
    private fun account(who: String, address: String = email(who)) {
        System.setProperty("stub.google.email", address)
        System.setProperty("stub.google.name", name(who))
    }

    /**
     * Each call launches a new SettingsActivity.
     */
    fun settings() = Screens.launch(Intent(app, SettingsActivity::class.java)) as SettingsActivity

    /** Clicks [button] on [from] and starts the activity it opens, which must be [cls]. */
    fun open(from: Activity, button: Int, cls: Class<out Activity>): Activity {
        from.findViewById<View>(button).performClick()
        return launchNext(cls)
    }

    /**
     * Polls up to 20 times for one second each. Started intents for other activities are taken and
     * skipped, and an error is thrown if cls never starts.
     */
    fun launchNext(cls: Class<out Activity>): Activity {
        repeat(20) {
            val next = Screens.waitForStarted(1)
            if (next?.component?.className == cls.name) return Screens.launch(next)
        }
        throw AssertionError("${cls.simpleName} not started")
    }

    /** From Settings to ServerAccountActivity (disconnecting a current account), URL typed, signed in with Google as [who]. */
    fun openAccount(who: String, address: String = email(who)): Activity {
        account(who, address)
        // A connected app shows a manage button instead of a connect button; the current account
        // is then disconnected first.
        val connected = tokens.isServerConnected()
        val screen = open(settings(), if (connected) R.id.manageServerButton else R.id.connectServerButton, ServerAccountActivity::class.java)
        if (connected) {
            screen.findViewById<View>(R.id.disconnectButton).performClick()
            latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // One settle round lets the disconnect finish before the URL is typed.
            Screens.settle(1)
        }
        screen.findViewById<EditText>(R.id.serverUrlInput).setText(url)
        screen.findViewById<View>(R.id.signInButton).performClick()
        // The sign-in click starts an activity for result. Its own intent is handed back as the
        // RESULT_OK data.
        val signIn = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_OK, signIn.intent)
        return screen
    }

    /** Signs in as [who] through the screens; returns the server user id. */
    fun signIn(who: String): String {
        val screen = openAccount(who)
        // Signed in once the screen shows this user's e-mail as connected.
        Screens.until("signed in as $who") { screen.findViewById<TextView>(R.id.connectedEmail).text.toString() == email(who) }
        // The server user id that the sign-in stored in the TokenManager.
        return tokens.getServerUserId()!!
    }

    /** Makes [who] the app's account through ServerAuthRepository; returns the server user id. */
    fun switchTo(who: String): String {
        account(who)
        // Requests an ID token for the server's client id, so the token can be sent to the server.
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(app.getString(R.string.google_server_client_id)).requestEmail().build()
        // Reads the account straight from the sign-in intent, with no activity round trip. The !!
        // requires an ID token.
        val idToken = GoogleSignIn.getSignedInAccountFromIntent(GoogleSignIn.getClient(app, options).signInIntent).result.idToken!!
        // The URL must be saved before authenticating, so the client sends the token to this
        // server.
        tokens.saveServerUrl(url)
        // Authenticating replaces the stored account. getOrThrow fails the test if the server
        // refuses.
        return runBlocking { ServerAuthRepository(client, tokens).authenticateWithGoogle(idToken) }.getOrThrow().id
    }

    /** A location of the current account on the server; returns its id. */
    fun newLocation(what: String): String = runBlocking {
        // Creates the location as the current account, with fixed coordinates, description and
        // opening hours 9-17.
        api.createLocation(CreateServerLocationRequest(name(what), -37.8, 144.9, description = "By the park", openingHours = "9-17"))
    }.body()!!.id

    /**
     * Leaves b as the current account, so callers switch back before acting as a.
     */
    fun befriend(a: String, b: String) {
        switchTo(a)
        assertTrue(runBlocking { api.sendFriendRequest(FriendRequestBody(email(b))) }.isSuccessful)
        switchTo(b)
        // single() requires exactly one incoming request. That holds because each test's accounts
        // are fresh.
        val request = runBlocking { api.getIncomingRequests() }.body()!!.data.single()
        assertTrue(runBlocking { api.acceptFriendRequest(request.id) }.isSuccessful)
    }

    /** GET [path] as the current account, over plain HTTP. */
    fun getJson(path: String): JSONObject {
        // Sends the stored JWT as a Bearer token; if none is stored, the header reads "Bearer
        // null".
        val request = Request.Builder().url(url + path).header("Authorization", "Bearer ${tokens.getServerJwt()}").build()
        // use closes the response after its body is read and parsed.
        return OkHttpClient().newCall(request).execute().use { JSONObject(it.body!!.string()) }
    }
}

/** Screen helpers of the own-server and settings tests. */
internal object OwnServerUi {
    /** Back to the sign-in stand-in's default account for the tests that follow in this JVM. */
    fun forgetGoogleAccount() {
        // Clearing both properties makes later sign-ins fall back to the default account.
        System.clearProperty("stub.google.email")
        System.clearProperty("stub.google.name")
    }

    /**
     * The cast fails the test if the latest dialog is not an AlertDialog.
     */
    fun latestDialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    /** The texts of the TextViews under [v]. */
    fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Returns every EditText in the dialog in depth-first view order, so index 0 is the first
     * field of the dialog's layout.
     */
    fun edits(d: Dialog): List<EditText> {
        fun find(v: View): List<EditText> = when (v) {
            is EditText -> listOf(v)
            is ViewGroup -> (0 until v.childCount).flatMap { find(v.getChildAt(it)) }
            else -> emptyList()
        }
        // Starts at the dialog window's decor view; the !! requires the dialog to have a window.
        return find(d.window!!.decorView)
    }

    /** The shown row of [list] with a text containing [text]. */
    fun row(list: RecyclerView, text: String): View? =
        (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { r -> texts(r).any { text in it } }
}
