/*
 * Shows the wizard's welcome screen with two actions: getting started advances the shared view
 * model to the next step, and skipping calls the hosting activity's skipWizard.
 */
package com.a42r.pevplugshare.ui.wizard.steps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.a42r.pevplugshare.R
import com.a42r.pevplugshare.ui.wizard.SetupWizardActivity
import com.a42r.pevplugshare.ui.wizard.SetupWizardViewModel

/**
 * Welcome screen of the setup wizard.
 */
class WelcomeFragment : Fragment() {

    /**
     * Scoped to the activity, so advancing here moves the same wizard that the other steps see.
     */
    private val viewModel: SetupWizardViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_wizard_welcome, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<Button>(R.id.getStartedButton).setOnClickListener {
            viewModel.nextStep()
        }

        // Because of the safe cast, a tap does nothing if the host is not a SetupWizardActivity.
        view.findViewById<Button>(R.id.skipButton).setOnClickListener {
            (activity as? SetupWizardActivity)?.skipWizard()
        }
    }
}
