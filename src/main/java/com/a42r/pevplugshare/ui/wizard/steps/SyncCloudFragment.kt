/*
 * Follows the same confirm-then-advance pattern as the login step, this time for cloud sync, and
 * records completion as step 4 in the shared SetupWizardViewModel. The step index is a literal, so
 * reordering the wizard means changing it here.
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

class SyncCloudFragment : Fragment() {
    
    private val viewModel: SetupWizardViewModel by activityViewModels()
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_wizard_sync_cloud, container, false)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        val syncedCheckbox = view.findViewById<CheckBox>(R.id.syncedCheckbox)
        val nextButton = view.findViewById<Button>(R.id.nextButton)
        
        // Each tick calls markStepCompleted(4) again, while unticking only disables next.
        syncedCheckbox.setOnCheckedChangeListener { _, isChecked ->
            nextButton.isEnabled = isChecked
            if (isChecked) {
                viewModel.markStepCompleted(4)
            }
        }
        
        nextButton.setOnClickListener { viewModel.nextStep() }
    }
}
