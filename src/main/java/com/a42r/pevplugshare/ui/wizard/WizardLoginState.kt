/*
 * Login progress for the wizard: Idle, Loading, then Success or an Error carrying a user-facing
 * message.
 */
package com.a42r.pevplugshare.ui.wizard

sealed class WizardLoginState {
    object Idle : WizardLoginState()
    object Loading : WizardLoginState()
    data class Error(val message: String) : WizardLoginState()
    object Success : WizardLoginState()
}
