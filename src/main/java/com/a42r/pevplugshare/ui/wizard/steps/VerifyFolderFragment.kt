/*
 * Shows the folder-verification step of the setup wizard and lets the user pick one of the found
 * categories. A coroutine tied to the view's lifecycle collects the shared view model's folder
 * state and shows the matching one of four containers on each emission. A Found state rebuilds the
 * radio group from its categories. Continue passes the checked button's label to the view model as
 * the category, marks step 6 completed and advances.
 */
package com.a42r.pevplugshare.ui.wizard.steps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.a42r.pevplugshare.R
import com.a42r.pevplugshare.ui.wizard.FolderVerificationState
import com.a42r.pevplugshare.ui.wizard.SetupWizardViewModel
import kotlinx.coroutines.launch

/**
 * Step 6: Verify the folders and pick a category.
 */
class VerifyFolderFragment : Fragment() {

    /**
     * Scoped to the hosting activity, so this step shares wizard state with the other steps.
     */
    private val viewModel: SetupWizardViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_wizard_verify_folder, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val loadingContainer = view.findViewById<LinearLayout>(R.id.loadingContainer)
        val foundContainer = view.findViewById<LinearLayout>(R.id.foundContainer)
        val notFoundContainer = view.findViewById<LinearLayout>(R.id.notFoundContainer)
        val errorContainer = view.findViewById<LinearLayout>(R.id.errorContainer)
        val folderRadioGroup = view.findViewById<RadioGroup>(R.id.folderRadioGroup)
        val continueButton = view.findViewById<Button>(R.id.continueButton)
        val retryButton = view.findViewById<Button>(R.id.retryButton)
        val errorRetryButton = view.findViewById<Button>(R.id.errorRetryButton)
        val errorDetail = view.findViewById<TextView>(R.id.errorDetail)

        retryButton.setOnClickListener { viewModel.verifyFolders() }
        errorRetryButton.setOnClickListener { viewModel.verifyFolders() }

        continueButton.setOnClickListener {
            val selectedId = folderRadioGroup.checkedRadioButtonId
            // A RadioGroup reports -1 when nothing is checked, and then the tap does nothing.
            if (selectedId != -1) {
                val selectedButton = view.findViewById<RadioButton>(selectedId)
                // The button label is the category string itself, so the text doubles as the
                // selected value.
                val selectedCategory = selectedButton.text.toString()
                viewModel.selectCategory(selectedCategory)
                viewModel.markStepCompleted(6)
                viewModel.nextStep()
            }
        }

        // Collecting in the view lifecycle's scope stops updates once the view is destroyed, so
        // the captured views are not touched afterwards.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.folderState.collect { state ->
                loadingContainer.visibility = View.GONE
                foundContainer.visibility = View.GONE
                notFoundContainer.visibility = View.GONE
                errorContainer.visibility = View.GONE

                when (state) {
                    is FolderVerificationState.Idle -> {
                        // An Idle state starts verification without a user tap.
                        viewModel.verifyFolders()
                    }
                    is FolderVerificationState.Loading -> {
                        loadingContainer.visibility = View.VISIBLE
                    }
                    is FolderVerificationState.Found -> {
                        foundContainer.visibility = View.VISIBLE
                        // With categories ["A","B"], two buttons are built and "A" is pre-checked,
                        // so continue becomes enabled. An empty list leaves no button checked and
                        // continue disabled.
                        populateFolderRadioGroup(folderRadioGroup, state.categories)
                        continueButton.isEnabled = folderRadioGroup.checkedRadioButtonId != -1
                    }
                    is FolderVerificationState.NotFound -> {
                        notFoundContainer.visibility = View.VISIBLE
                    }
                    is FolderVerificationState.Success -> {
                        // Success reuses the buttons already in the group rather than rebuilding
                        // them.
                        foundContainer.visibility = View.VISIBLE
                        continueButton.isEnabled = folderRadioGroup.checkedRadioButtonId != -1
                    }
                    is FolderVerificationState.Error -> {
                        errorContainer.visibility = View.VISIBLE
                        errorDetail.text = state.message
                    }
                }
            }
        }
    }

    private fun populateFolderRadioGroup(radioGroup: RadioGroup, categories: List<String>) {
        // Clearing first keeps repeated Found emissions from stacking duplicate buttons.
        radioGroup.removeAllViews()
        categories.forEachIndexed { index, category ->
            val radioButton = RadioButton(requireContext()).apply {
                // A unique generated id lets the RadioGroup track the checked button and lets
                // findViewById find it again on continue.
                id = View.generateViewId()
                text = category
                isChecked = (index == 0)
            }
            radioGroup.addView(radioButton)
        }
    }
}
