/*
 * Checks the launcher's routing: the setup wizard on a first run, then Login once the wizard is
 * marked done and there is no session.
 */
package com.a42r.pevplugshare

import com.a42r.pevplugshare.ui.auth.LoginActivity
import com.a42r.pevplugshare.ui.wizard.SetupWizardActivity
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTest() {
    @Test
    fun splashOpensWizardOnFirstRunThenLoginWithoutSession() {
        assertTrue(startFromLauncher() is SetupWizardActivity)
        wizardDone()
        assertTrue(startFromLauncher() is LoginActivity)
    }
}
