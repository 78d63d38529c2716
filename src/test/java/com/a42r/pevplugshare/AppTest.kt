package com.a42r.pevplugshare

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.location.LocationManager
import android.view.View
import android.widget.EditText
import com.a42r.pevplugshare.data.db.PEVPlugShareDatabase
import androidx.core.content.FileProvider
import androidx.work.impl.WorkManagerImpl
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Base of the job tests: the real Application and Hilt component (Robolectric makes a new one for
 * each test), with the stubs/ replacements answering for the servers.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    protected val app: Application get() = RuntimeEnvironment.getApplication()

    protected fun prefs(name: String): SharedPreferences = app.getSharedPreferences(name, Context.MODE_PRIVATE)

    /** The state a finished setup wizard leaves. */
    protected fun wizardDone() = prefs("wizard_prefs").edit().putBoolean("wizard_completed", true).commit()

    /** Starts the manifest's launcher and follows the activities it opens. */
    protected fun startFromLauncher(): Activity = Screens.follow(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    protected fun start(intent: Intent): Activity = Screens.follow(intent)

    /** Types an OsmAnd account into Login and taps "log in"; returns the screen Login opens, if any. */
    protected fun logIn(login: Activity, email: String = "rider@example.com", password: String = "plugshare1"): Intent? {
        login.findViewById<EditText>(R.id.usernameInput).setText(email)
        login.findViewById<EditText>(R.id.passwordInput).setText(password)
        login.findViewById<View>(R.id.loginButton).performClick()
        return Screens.waitForStarted(10)
    }

    /** The device's position, as the platform LocationManager reports it. */
    protected fun fixAt(lat: Double, lon: Double) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val fix = android.location.Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lon; time = System.currentTimeMillis()
        }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(fix)
    }

    /** Process-wide state that would outlive a test's Application. */
    @Before
    fun resetProcessState() {
        FakeAndroidKeyStore.install() // a test may build a TokenManager before any screen
        // WorkManager keeps one instance; let this test's Application set it up again.
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        // FileProvider keeps its roots per authority, but each test has new app directories.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    @After
    fun closeDatabase() {
        // The database instance is a process-wide singleton; each test has its own files.
        PEVPlugShareDatabase.clearDatabase()
    }
}
