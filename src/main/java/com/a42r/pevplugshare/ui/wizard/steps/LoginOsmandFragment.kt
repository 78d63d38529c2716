/*
 * A wizard step with no detection: the user ticks a checkbox to confirm login, which enables the
 * next button and marks step 2 complete in the activity-scoped SetupWizardViewModel. Next only
 * calls nextStep, so the button's starting enabled state comes from the layout.
 */
package com.a42r.pevplugshare.ui.wizard.steps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.a42r.pevplugshare.R
import com.a42r.pevplugshare.ui.wizard.SetupWizardViewModel

class LoginOsmandFragment : Fragment() {
    
    private val viewModel: SetupWizardViewModel by activityViewModels()
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_wizard_login_osmand, container, false)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        val loggedInCheckbox = view.findViewById<CheckBox>(R.id.loggedInCheckbox)
        val nextButton = view.findViewById<Button>(R.id.nextButton)
        
        // Unticking disables next again but does not undo the completed mark.
        loggedInCheckbox.setOnCheckedChangeListener { _, isChecked ->
            nextButton.isEnabled = isChecked
            if (isChecked) {
                viewModel.markStepCompleted(2)
            }
        }
        
        nextButton.setOnClickListener { viewModel.nextStep() }
    }
}
