/*
 * Shows the account step's email and password form, checks that both fields are filled, and hands
 * them with the remember-me choice to the shared wizard view model to log in. The view model's
 * loginState then drives this screen. Idle resets the form, Loading shows progress and disables
 * the button, and Error shows the message and relabels the button. Success marks step 5 complete,
 * advances the wizard and starts folder verification.
 */
package com.a42r.pevplugshare.ui.wizard.steps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.a42r.pevplugshare.R
import com.a42r.pevplugshare.ui.wizard.SetupWizardViewModel
import com.a42r.pevplugshare.ui.wizard.WizardLoginState
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.launch

/**
 * Wizard step: Connect OsmAnd Account
 *
 * Collect OsmAnd credentials, log in, verify folders.
 */
class ConnectAccountFragment : Fragment() {

    /**
     * Scoped to the hosting activity, so every wizard step shares one instance and its login state
     * outlives this fragment's view.
     */
    private val viewModel: SetupWizardViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_wizard_connect_account, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val emailLayout = view.findViewById<TextInputLayout>(R.id.emailLayout)
        val emailInput = view.findViewById<TextInputEditText>(R.id.emailInput)
        val passwordLayout = view.findViewById<TextInputLayout>(R.id.passwordLayout)
        val passwordInput = view.findViewById<TextInputEditText>(R.id.passwordInput)
        val errorContainer = view.findViewById<LinearLayout>(R.id.errorContainer)
        val errorDetail = view.findViewById<TextView>(R.id.errorDetail)
        val loadingContainer = view.findViewById<LinearLayout>(R.id.loadingContainer)
        val connectButton = view.findViewById<Button>(R.id.connectButton)
        val rememberMeCheckbox = view.findViewById<CheckBox>(R.id.rememberMeCheckbox)

        connectButton.setOnClickListener {
            // Email is trimmed but the password is not, so spaces around the password are sent as
            // typed; null text becomes empty and fails the check below.
            val email = emailInput.text?.toString()?.trim() ?: ""
            val password = passwordInput.text?.toString() ?: ""

            // Both fields are checked before deciding, so one press marks every empty field at
            // once; with both empty, both errors show and no login is started.
            var valid = true

            if (email.isEmpty()) {
                emailLayout.error = "Email is required"
                valid = false
            } else {
                // Clears an error left from an earlier press once the field has text.
                emailLayout.error = null
            }

            if (password.isEmpty()) {
                passwordLayout.error = "Password is required"
                valid = false
            } else {
                passwordLayout.error = null
            }

            if (valid) {
                // Reached only when both fields are non-empty.
                viewModel.loginToOsmand(email, password, rememberMeCheckbox.isChecked)
            }
        }

        // Launched in the view lifecycle scope so collection stops when the view is destroyed and
        // never touches views that no longer exist.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.loginState.collect { state ->
                when (state) {
                    is WizardLoginState.Idle -> {
                        loadingContainer.visibility = View.GONE
                        errorContainer.visibility = View.GONE
                        connectButton.isEnabled = true
                        // Restores the label that the Error branch replaces with "Try Again".
                        connectButton.text = getString(R.string.wizard_connect_button)
                    }
                    is WizardLoginState.Loading -> {
                        loadingContainer.visibility = View.VISIBLE
                        errorContainer.visibility = View.GONE
                        // Keeps the button disabled while a login is running, so a second press
                        // cannot start another call.
                        connectButton.isEnabled = false
                    }
                    is WizardLoginState.Success -> {
                        // The loading view and disabled button are left as they are, since the
                        // wizard moves on from this step.
                        viewModel.markStepCompleted(5)
                        viewModel.nextStep()
                        // Also trigger folder verification
                        viewModel.verifyFolders()
                    }
                    is WizardLoginState.Error -> {
                        loadingContainer.visibility = View.GONE
                        errorContainer.visibility = View.VISIBLE
                        // The text shown comes from the Error state's own message.
                        errorDetail.text = state.message
                        connectButton.isEnabled = true
                        connectButton.text = "Try Again"
                    }
                }
            }
        }
    }
}
