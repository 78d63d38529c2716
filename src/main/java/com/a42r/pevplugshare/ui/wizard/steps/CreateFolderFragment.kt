/*
 * Holds the wizard on the folder step until the user ticks a confirmation box. Ticking it enables
 * the next button and marks step 3 complete in the shared view model, and the button then advances
 * the wizard. Unticking disables the button again but leaves the completion mark in place.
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

/**
 * Wizard step: Create folder in OsmAnd
 *
 * Checkbox to confirm creation.
 */
class CreateFolderFragment : Fragment() {

    /**
     * Shared with the other wizard steps through the hosting activity.
     */
    private val viewModel: SetupWizardViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_wizard_create_folder, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val folderCreatedCheckbox = view.findViewById<CheckBox>(R.id.folderCreatedCheckbox)
        val nextButton = view.findViewById<Button>(R.id.nextButton)

        // Only changes fire this listener, so before any tap the button's state comes from the
        // layout.
        folderCreatedCheckbox.setOnCheckedChangeListener { _, isChecked ->
            nextButton.isEnabled = isChecked
            if (isChecked) {
                // The mark is recorded on each tick, and unticking never clears it.
                viewModel.markStepCompleted(3)
            }
        }

        nextButton.setOnClickListener {
            // No check is made here, because the button is enabled only while the box is ticked.
            viewModel.nextStep()
        }
    }
}
