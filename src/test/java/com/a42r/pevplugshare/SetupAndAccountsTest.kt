/*
 * Walks the setup wizard, the OsmAnd, OpenRouter and own-server sign-ins, and the splash screen's
 * session routing, each through the real activities under Robolectric. Tests start screens from
 * the launcher or an intent, move on to each intent that a screen starts through the Screens
 * helper, and check the result in TokenManager, CookieManager, the database, WorkManager or the
 * services the app calls over HTTP. The private helpers at the end hold the shared steps:
 * accepting the newest dialog, ticking "remember me" before logging in, choosing a popup menu item
 * and reading the browser's redirect. Many tests first mark the wizard done and the AI welcome
 * seen, so that the launcher skips those screens.
 */
package com.a42r.pevplugshare

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.core.view.descendants
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import androidx.work.Configuration
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.a42r.pevplugshare.data.api.CreateGroupBody
import com.a42r.pevplugshare.data.db.PEVPlugShareDatabase
import com.a42r.pevplugshare.data.remote.CookieManager
import com.a42r.pevplugshare.data.remote.ServerApiClient
import com.a42r.pevplugshare.data.remote.SessionRefreshWorker
import com.a42r.pevplugshare.data.remote.TokenManager
import com.a42r.pevplugshare.ui.ai.AiWelcomeActivity
import com.a42r.pevplugshare.ui.auth.LoginActivity
import com.a42r.pevplugshare.ui.main.MainActivity
import com.a42r.pevplugshare.ui.oauth.OAuthActivity
import com.a42r.pevplugshare.ui.osmand.OsmandLogoutActivity
import com.a42r.pevplugshare.ui.server.ServerAccountActivity
import com.a42r.pevplugshare.ui.settings.SettingsActivity
import com.a42r.pevplugshare.ui.wizard.SetupWizardActivity
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.Cookie
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A. Setup and accounts (J1-J7), and the session rules that they rest on. */
class SetupAndAccountsTest : AppTest() {
    /**
     * The OsmAnd account used by every login in this class; the splash test also stores it with a
     * wrong password to get a refused login.
     */
    private val rider = "rider@example.com"
    private val riderPassword = "plugshare1"

    @Test
    fun j1_wizardWalksItsNinePagesAndOpensMain() {
        // On a first run the launcher opens the wizard.
        val wizard = startFromLauncher() as SetupWizardActivity
        // ViewPager2 tags each fragment "f" plus its item id, which is its position here, so
        // page(i) is the i-th page; that page must already have been created.
        fun page(i: Int): View = wizard.supportFragmentManager.findFragmentByTag("f$i")!!.requireView()
        // Settling after each click lets the page change or any background work finish before the
        // next page is read.
        fun click(i: Int, id: Int) = page(i).findViewById<View>(id).performClick().also { Screens.settle(2) }
        click(0, R.id.getStartedButton)
        // Pages 1 to 4 follow the same steps: tick the page's checkbox, then press Next.
        for ((i, box) in listOf(1 to R.id.installedCheckbox, 2 to R.id.loggedInCheckbox, 3 to R.id.folderCreatedCheckbox, 4 to R.id.syncedCheckbox)) {
            click(i, box)
            click(i, R.id.nextButton)
        }
        page(5).findViewById<EditText>(R.id.emailInput).setText(rider)
        page(5).findViewById<EditText>(R.id.passwordInput).setText(riderPassword)
        // Connect logs in to OsmAnd with the rider's account, and page 6 then lists the folders
        // found there.
        click(5, R.id.connectButton)
        // The folders arrive in the background, so the test waits for their container to show.
        Screens.until("the folders found") { page(6).findViewById<View>(R.id.foundContainer).isShown }
        page(6).findViewById<RadioGroup>(R.id.folderRadioGroup).children
            .first { (it as RadioButton).text == "Charging Locations" }.performClick()
        click(6, R.id.continueButton)
        // The folder chosen in the wizard is stored as the selected category.
        assertEquals("Charging Locations", TokenManager(app).getSelectedCategory())
        // The AI page: connect OpenRouter in the browser, back on the wizard pick a model.
        click(7, R.id.connectOpenRouterButton)
        // The started intent opens the OAuth screen, whose start button sends the user to the
        // browser.
        Screens.launch(Screens.waitForStarted()!!).findViewById<View>(R.id.btnStartOauth).performClick()
        // The redirect is launched like any incoming VIEW intent, which carries the result back
        // into the app.
        Screens.launch(browserRedirect())
        Screens.until("the saved key") { TokenManager(app).getOpenRouterApiKey() != null }
        // Pauses and resumes the wizard, as coming back from the browser would, before its model
        // buttons are used.
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(wizard); callActivityOnResume(wizard) }
        click(7, R.id.modelLlama)
        click(7, R.id.modelContinueButton)
        // The Llama button stores this model id.
        assertEquals("meta-llama/llama-3.1-70b-instruct", TokenManager(app).getSelectedAiModel())
        click(8, R.id.startButton)
        // Start on the last page opens Main and clears the first-run flag.
        assertEquals(MainActivity::class.java.name, Screens.waitForStarted()?.component?.className)
        assertFalse(SetupWizardActivity.isFirstRun(app))
    }

    @Test
    fun j2_logInWithRememberMeThenSplashReusesTheStoredSession() {
        wizardDone()
        // With the wizard done and no session, the launcher opens Login. Because the welcome is
        // not yet seen, the remembered login leads to the AI welcome.
        val next = logInRemembered(startFromLauncher())
        assertEquals(AiWelcomeActivity::class.java.name, next?.component?.className)
        // A new CookieManager (as after a restart) reads the session cookie back.
        assertTrue(CookieManager(app).loadCookies("osmand.net").any { it.name == "JSESSIONID" })
        // "Remember me" also keeps the credentials.
        assertTrue(TokenManager(app).hasStoredCredentials())
        seenAiWelcome()
        // With the welcome seen and the session stored, the launcher now goes straight to Main.
        assertTrue(startFromLauncher() is MainActivity)
    }

    @Test
    fun j3_loginSchedulesTheSessionRefreshThatHiltWorkerFactoryBuilds() {
        wizardDone()
        // The refresh logs in again with the stored password, which only "remember me" keeps.
        logInRemembered(startFromLauncher())
        // The unique work name must match the one that the login enqueues; a state that is not
        // finished means the work is waiting or running.
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("osmand_session_refresh").get(10, TimeUnit.SECONDS)
        assertFalse(work.single().state.isFinished)

        // The factory comes from the app's own WorkManager configuration, so this checks that the
        // factory can build SessionRefreshWorker.
        val factory = (app as Configuration.Provider).workManagerConfiguration.workerFactory
        // A direct executor runs the worker's tasks on the calling thread.
        val direct = Executor { it.run() }
        // The worker is made outside WorkManager, so its parameters are built by hand. The last
        // two lambdas are the progress and foreground updaters, and each returns a future that is
        // never completed.
        val params = WorkerParameters(UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0,
            direct, WorkManagerTaskExecutor(direct), factory,
            { _, _, _ -> SettableFuture.create<Void>() }, { _, _, _ -> SettableFuture.create<Void>() })
        val worker = factory.createWorker(app, SessionRefreshWorker::class.java.name, params) as SessionRefreshWorker
        // Exactly one session cookie must exist, or single throws.
        fun session() = CookieManager(app).loadCookies("osmand.net").single { it.name == "JSESSIONID" }.value
        val before = session()
        // doWork is a suspend function, so runBlocking waits for it to finish.
        assertEquals(ListenableWorker.Result.success(), runBlocking { worker.doWork() })
        // A new session, live at the OsmAnd cloud.
        assertNotEquals(before, session())
        val files = URL("https://osmand.net/mapapi/list-files").openConnection() as HttpURLConnection
        files.setRequestProperty("Cookie", "JSESSIONID=${session()}")
        // A 200 for this request with the new cookie shows that the server accepts the refreshed
        // session.
        assertEquals(200, files.responseCode)
    }

    @Test
    fun j4_disconnectFromOsmandDeletingImportedLocations() {
        wizardDone()
        seenAiWelcome()
        // The category is set before login, as the wizard would have done.
        TokenManager(app).saveSelectedCategory("Charging Locations")
        // follow keeps going through each activity that is started until Main settles.
        val main = Screens.follow(logIn(startFromLauncher(), rider, riderPassword)!!) as MainActivity
        val dao = PEVPlugShareDatabase.getDatabase(app).locationDao()
        // Imported rows carry the OSMAND sync source, and the test waits until at least one has
        // arrived.
        Screens.until("the imported favourites") { runBlocking { dao.getAllLocations().first() }.any { it.osmandSyncSource == "OSMAND" } }

        main.findViewById<View>(R.id.menuButton).performClick()
        chooseMenuItem(R.id.menu_osmand_logout)
        val logout = Screens.launch(Screens.waitForStarted()!!) as OsmandLogoutActivity
        // Ticking the checkbox asks for the imported locations to be deleted along with the
        // disconnect.
        logout.findViewById<CheckBox>(R.id.clearDatabaseCheckbox).performClick()
        logout.findViewById<View>(R.id.btnDisconnect).performClick()
        positive()
        assertEquals(MainActivity::class.java.name, Screens.waitForStarted(10)?.component?.className)
        // Only rows with the OSMAND source must be gone; other rows may stay.
        assertTrue(runBlocking { dao.getAllLocations().first() }.none { it.osmandSyncSource == "OSMAND" })
        assertFalse(CookieManager(app).hasCookies("osmand.net"))
        assertFalse(TokenManager(app).isOsmandConnected())
    }

    @Test
    fun j5_aiWelcomeGetsAKeyOrGoesOnLater() {
        wizardDone()
        // Login's "skip" (local database only) leads here on a first run.
        val login = startFromLauncher() as LoginActivity
        login.findViewById<View>(R.id.skipLoginButton).performClick()
        // Accepts the dialog that skip opens.
        positive()
        val welcome = Screens.waitForStarted()!!
        assertEquals(AiWelcomeActivity::class.java.name, welcome.component?.className)
        Screens.launch(welcome).findViewById<View>(R.id.getApiKeyButton).performClick()
        val oauth = Screens.waitForStarted()!!
        assertEquals(OAuthActivity::class.java.name, oauth.component?.className)
        // from_first_launch tells the OAuth screen it was opened from the welcome.
        assertTrue(oauth.getBooleanExtra("from_first_launch", false))
        // Choosing to get a key already records the welcome as seen.
        assertTrue(prefs("ai_welcome_prefs").getBoolean("has_seen_ai_welcome", false))
        // The same welcome intent is launched again to take the other path.
        Screens.launch(welcome).findViewById<View>(R.id.setupLaterButton).performClick()
        assertEquals(MainActivity::class.java.name, Screens.waitForStarted()?.component?.className)
    }

    /** The browser at OpenRouter's page: the user agrees, and its redirect comes back to the app as it is. */
    private fun browserRedirect(): Intent {
        // The OAuth start opens an ACTION_VIEW intent to the provider's page.
        val browser = Screens.waitForStarted()!!
        assertEquals(Intent.ACTION_VIEW, browser.action)
        val page = URL(browser.dataString).openConnection() as HttpURLConnection
        // Redirects are not followed, so the Location header, the callback into the app, can be
        // read as it is.
        page.instanceFollowRedirects = false
        return Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location")))
    }

    @Test
    fun j6_connectOpenRouterPickAModelAndDisconnect() {
        // Main's menu opens this screen with a plain intent; singleTop takes the callback in onNewIntent.
        val controller = Robolectric.buildActivity(OAuthActivity::class.java, Intent(app, OAuthActivity::class.java)).setup().visible()
        val oauth = controller.get()
        oauth.findViewById<View>(R.id.btnStartOauth).performClick()
        // newIntent hands the callback to the running activity instead of starting a new one.
        controller.newIntent(browserRedirect())
        Screens.until("the saved key") { oauth.tokenManager.getOpenRouterApiKey()?.startsWith("sk-or-v1-") == true }

        Screens.until("the selected model") { oauth.findViewById<View>(R.id.selectedModelCard).isShown }
        oauth.findViewById<View>(R.id.selectedModelCard).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val list = dialog.findViewById<RecyclerView>(R.id.modelsRecyclerView)!!
        // More than one item means the model list has been loaded.
        Screens.until("the model list") { (list.adapter?.itemCount ?: 0) > 1 }
        // Filtering by "haiku" puts the wanted model at position 0.
        dialog.findViewById<EditText>(R.id.searchInput)!!.setText("haiku")
        Screens.settle(2)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.modelCard).performClick()
        dialog.findViewById<View>(R.id.selectButton)!!.performClick()
        // Selecting stores the model id and updates the name shown on the card.
        assertEquals("anthropic/claude-3-haiku", oauth.tokenManager.getSelectedAiModel())
        assertEquals("Claude 3 Haiku", oauth.findViewById<TextView>(R.id.selectedModelName).text.toString())

        oauth.findViewById<View>(R.id.btnDisconnect).performClick()
        positive()
        // Disconnecting removes the key and brings the start button back.
        assertNull(oauth.tokenManager.getOpenRouterApiKey())
        assertTrue(oauth.findViewById<View>(R.id.btnStartOauth).isShown)
    }

    @Test
    fun j7_connectToTheOwnServerWithGoogleAndDisconnect() {
        // A random address per run makes a new user on the server, so groups left by earlier runs
        // do not interfere.
        val email = "server-" + UUID.randomUUID().toString().take(8) + "@example.com"
        // The property sets the e-mail of the signed-in Google account, and finally clears it so
        // later tests get the default.
        System.setProperty("stub.google.email", email)
        try {
            Screens.launch(Intent(app, SettingsActivity::class.java)).findViewById<View>(R.id.connectServerButton).performClick()
            val account = Screens.launch(Screens.waitForStarted()!!) as ServerAccountActivity
            // The local server address that both the sign-in and the calls below use.
            account.findViewById<EditText>(R.id.serverUrlInput).setText("http://127.0.0.1:8787/")
            account.findViewById<View>(R.id.signInButton).performClick()
            // The Google sign-in stand-in hands its intent back as the result.
            val signIn = shadowOf(account).nextStartedActivityForResult
            // The sign-in activity is not run: its intent, which carries the account, is handed
            // straight back as the OK result.
            shadowOf(account).receiveResult(signIn.intent, Activity.RESULT_OK, signIn.intent)
            Screens.until("the connected panel") { account.findViewById<View>(R.id.connectedContainer).isShown }
            assertEquals(email, account.findViewById<TextView>(R.id.connectedEmail).text.toString())
            // The saved JWT is the signed-in user's: a group made with it lists that e-mail among its members.
            val group = runBlocking { ServerApiClient(TokenManager(app)).getService().createGroup(CreateGroupBody("Test group")) }.body()!!.id
            val members = URL("http://127.0.0.1:8787/api/groups/$group/members").openConnection()
            members.setRequestProperty("Authorization", "Bearer " + TokenManager(app).getServerJwt())
            // getInputStream throws on an error status, so reaching contains also means the
            // request succeeded.
            assertTrue(members.getInputStream().reader().readText().contains(email))

            account.findViewById<View>(R.id.disconnectButton).performClick()
            positive()
            assertTrue(account.findViewById<View>(R.id.disconnectedContainer).isShown)
            // Disconnecting clears the stored JWT.
            assertNull(TokenManager(app).getServerJwt())
        } finally {
            System.clearProperty("stub.google.email")
        }
    }

    @Test
    fun splashWithAnInvalidSessionAutoLogsInOrOpensLogin() {
        wizardDone()
        seenAiWelcome()
        val cookies = CookieManager(app)
        val tokens = TokenManager(app)
        // Stores a JSESSIONID that expires 24 hours from now, so it has not expired on the device
        // and only the server can refuse it.
        fun staleSession() = cookies.saveCookies("osmand.net", listOf(Cookie.Builder().name("JSESSIONID").value("stale")
            .domain("osmand.net").expiresAt(System.currentTimeMillis() + 86_400_000).build()))
        // Launches the launcher intent and returns the next intent that the splash starts.
        fun splashRoute(): Intent? {
            Screens.launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
            return Screens.waitForStarted(15)
        }

        // No stored credentials: Login, without the error modal.
        staleSession()
        // Each case first sets the same stale cookie so that all three start alike.
        val plain = splashRoute()!!
        assertEquals(LoginActivity::class.java.name, plain.component?.className)
        // No modal here, because there were no stored credentials to try in the background.
        assertFalse(plain.getBooleanExtra("showAuthErrorModal", false))

        // Stored credentials: auto-login gets a new session and opens Main.
        tokens.saveWebApiCredentials(rider, riderPassword, true)
        assertEquals(MainActivity::class.java.name, splashRoute()?.component?.className)
        // The stale value has been replaced by a fresh session.
        assertNotEquals("stale", cookies.loadCookies("osmand.net").single { it.name == "JSESSIONID" }.value)

        // Credentials the server refuses: Login with the modal; there a wrong password shows an error.
        staleSession()
        tokens.saveWebApiCredentials(rider, "wrong-password", true)
        val failed = splashRoute()!!
        assertTrue(failed.getBooleanExtra("showAuthErrorModal", false))
        val login = Screens.launch(failed) as LoginActivity
        // The splash passes the failure to Login through the showAuthErrorModal extra, and Login
        // then shows this modal.
        val modal = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(modal.isShowing)
        assertTrue(modal.findViewById<TextView>(android.R.id.message)!!.text.contains("Background authentication failed"))
        modal.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Screens.until("the login form") { login.findViewById<View>(R.id.usernameLayout).isShown }
        // The toast count before the attempt, used to see that the failed login shows a new toast.
        val toasts = ShadowToast.shownToastCount()
        assertNull(logIn(login, rider, "wrong-password"))
        assertTrue(ShadowToast.shownToastCount() > toasts)
        assertFalse(login.isFinishing)
        // The refused login leaves no OsmAnd cookies stored.
        assertFalse(cookies.hasCookies("osmand.net"))
    }

    /**
     * commit writes the flag at once, so the next launch already sees it.
     */
    private fun seenAiWelcome() = prefs("ai_welcome_prefs").edit().putBoolean("has_seen_ai_welcome", true).commit()

    /** Logs in from Login with "remember me" ticked (its security warning accepted). */
    private fun logInRemembered(login: Activity): Intent? {
        login.findViewById<View>(R.id.rememberMeCheckbox).performClick()
        positive()
        return logIn(login, rider, riderPassword)
    }

    /** Taps the item [id] of the popup menu that is showing (only shown items are in its list). */
    private fun chooseMenuItem(id: Int) {
        // Lets the popup open before it is read.
        Screens.settle(2)
        // Robolectric records the latest popup window, and its content holds the menu list.
        val root = shadowOf(app).latestPopupWindow.contentView
        // The root itself may be the ListView, so it is searched along with its descendants.
        val list = (sequenceOf(root) + ((root as? ViewGroup)?.descendants ?: emptySequence())).filterIsInstance<ListView>().first()
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).itemId == id }
        list.performItemClick(list.adapter.getView(position, null, list), position, list.adapter.getItemId(position))
    }

    private fun positive() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Screens.settle(2)
    }
}
