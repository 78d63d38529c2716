package com.a42r.pevplugshare.ui.wizard.steps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.a42r.pevplugshare.databinding.FragmentWizardCompletionBinding
import com.a42r.pevplugshare.ui.wizard.SetupWizardActivity

/**
 * Last step of the setup wizard: Start leaves the wizard for the main screen.
 */
class CompletionFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val binding = FragmentWizardCompletionBinding.inflate(inflater, container, false)
        // The safe cast makes Start do nothing when the host is not SetupWizardActivity.
        binding.startButton.setOnClickListener {
            (activity as? SetupWizardActivity)?.completeWizard()
        }
        return binding.root
    }
}
