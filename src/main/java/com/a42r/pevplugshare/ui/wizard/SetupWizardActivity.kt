/*
 * Drives onboarding pages whose visible page, step label and segmented progress bar all follow the
 * view model's current step and per-step completion flags. onCreate binds views and builds the
 * pager and segments before restoring a saved step and starting collection, because the collectors
 * write to those views. Every step change is stored in shared preferences, and a relaunch resumes
 * from it. Skipping or finishing sets a completed flag, clears the stored step and replaces this
 * screen with the login or main screen.
 */
package com.a42r.pevplugshare.ui.wizard

import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.a42r.pevplugshare.R
import com.a42r.pevplugshare.ui.auth.LoginActivity
import com.a42r.pevplugshare.ui.main.MainActivity
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * Setup wizard activity with progress indicator and step navigation.
 *
 * Provides 9-step onboarding for new users:
 * 1. Welcome
 * 2. Install OsmAnd
 * 3. Login to OsmAnd
 * 4. Create Folder
 * 5. Sync to Cloud
 * 6. Connect Account
 * 7. Verify Folder
 * 8. AI Features
 * 9. Complete
 */
@AndroidEntryPoint
class SetupWizardActivity : Hilt_SetupWizardActivity() {

    /**
     * Activity-scoped view model whose currentStep and stepCompleted flows drive all UI updates
     * here.
     */
    private val viewModel: SetupWizardViewModel by viewModels()

    private lateinit var viewPager: ViewPager2
    private lateinit var segmentContainer: LinearLayout
    private lateinit var stepLabel: TextView
    private lateinit var stepName: TextView
    private lateinit var skipButton: Button

    /**
     * Indexed by step number; its nine entries match the hard-coded total in the step label.
     */
    private val stepNames = arrayOf(
        "Welcome", "Install OsmAnd", "Login to OsmAnd", "Create Folder",
        "Sync to Cloud", "Connect Account", "Verify Folder", "AI Features", "Complete"
    )

    private enum class SegmentState { COMPLETED, CURRENT, REMAINING }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setup_wizard)

        viewPager = findViewById(R.id.viewPager)
        segmentContainer = findViewById(R.id.segmentContainer)
        stepLabel = findViewById(R.id.stepLabel)
        stepName = findViewById(R.id.stepName)
        skipButton = findViewById(R.id.skipButton)

        setupViewPager()
        setupProgressSegments()
        setupSkipButton()

        // A stored 7 resumes at 5, while a stored 3 resumes at 3; 0, which is also the default
        // when nothing is stored, leaves the view model as it is.
        val savedStep = getSavedStep(this)
        if (savedStep > 0) {
            viewModel.goToStep(if (savedStep > 5) 5 else savedStep)
        }

        observeViewModel()
    }

    private fun setupViewPager() {
        val adapter = WizardPagerAdapter(this)
        viewPager.adapter = adapter
        // Swiping is disabled, so the page changes only when the currentStep collector sets
        // currentItem.
        viewPager.isUserInputEnabled = false
    }

    private fun setupProgressSegments() {
        segmentContainer.removeAllViews()
        val gapPx = resources.getDimensionPixelSize(R.dimen.wizard_segment_gap)
        // The count must match stepNames and the step label, or segments and labels fall out of
        // step.
        for (i in 0 until SetupWizardViewModel.TOTAL_STEPS) {
            val segment = View(this)
            // Zero width with weight 1 splits the container evenly, and each segment after the
            // first gets the gap as its start margin.
            val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            if (i > 0) { params.marginStart = gapPx }
            segment.layoutParams = params
            segment.background = createSegmentDrawable(SegmentState.REMAINING)
            segmentContainer.addView(segment)
        }
        // First draw: step 0 is current and nothing is completed, before any flow value arrives.
        updateProgressSegments(0, BooleanArray(SetupWizardViewModel.TOTAL_STEPS))
    }

    /**
     * Completed wins over current, so with currentStep 2 and completed[2] true, segment 2 shows as
     * completed; the size check keeps a shorter array from overflowing.
     */
    private fun updateProgressSegments(currentStep: Int, completed: BooleanArray) {
        for (i in 0 until segmentContainer.childCount) {
            val segment = segmentContainer.getChildAt(i)
            segment.background = createSegmentDrawable(
                when {
                    i < completed.size && completed[i] -> SegmentState.COMPLETED
                    i == currentStep -> SegmentState.CURRENT
                    else -> SegmentState.REMAINING
                }
            )
        }
    }

    private fun createSegmentDrawable(state: SegmentState): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 2f
            setColor(
                when (state) {
                    SegmentState.COMPLETED -> ContextCompat.getColor(this@SetupWizardActivity, R.color.wizard_segment_completed)
                    SegmentState.CURRENT -> ContextCompat.getColor(this@SetupWizardActivity, R.color.wizard_segment_current)
                    SegmentState.REMAINING -> ContextCompat.getColor(this@SetupWizardActivity, R.color.wizard_segment_remaining)
                }
            )
        }
    }

    private fun setupSkipButton() {
        skipButton.setOnClickListener { skipWizard() }
    }

    private fun observeViewModel() {
        lifecycleScope.launch {
            // Both collectors run in lifecycleScope and stop when the activity is destroyed.
            viewModel.currentStep.collect { step ->
                viewPager.currentItem = step
                // Shows the index one-based, so step 0 reads "Step 1 of 9".
                stepLabel.text = "Step ${step + 1} of 9"
                // An index outside stepNames gives an empty name instead of throwing.
                stepName.text = stepNames.getOrNull(step) ?: ""
                updateProgressSegments(step, viewModel.stepCompleted.value)
                // Persisting each step lets getSavedStep resume here after the activity is
                // recreated or the app restarts.
                saveCurrentStep(step)
            }
        }

        lifecycleScope.launch {
            // Redraws when completion flags change while the step stays the same.
            viewModel.stepCompleted.collect { completed ->
                updateProgressSegments(viewModel.currentStep.value, completed)
            }
        }
    }

    /**
     * Sets the completed flag even when skipping, so isFirstRun returns false from then on.
     */
    fun skipWizard() {
        markWizardCompleted()
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }

    /**
     * Also records the AI welcome as seen, in a separate preferences file.
     */
    fun completeWizard() {
        markWizardCompleted()
        markAiWelcomeAsSeen()
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    private fun saveCurrentStep(step: Int) {
        getSharedPreferences(PREFS_WIZARD, Context.MODE_PRIVATE)
            .edit().putInt(KEY_WIZARD_CURRENT_STEP, step).apply()
    }

    private fun markWizardCompleted() {
        getSharedPreferences(PREFS_WIZARD, Context.MODE_PRIVATE)
            .edit().putBoolean(KEY_WIZARD_COMPLETED, true).remove(KEY_WIZARD_CURRENT_STEP).apply()
    }

    private fun markAiWelcomeAsSeen() {
        getSharedPreferences(PREFS_AI_WELCOME, Context.MODE_PRIVATE)
            .edit().putBoolean(KEY_AI_WELCOME_SEEN, true).apply()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back moves one step back while past the first step; only at step 0 does default handling
        // run.
        if (viewModel.currentStep.value > 0) {
            viewModel.previousStep()
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        private const val PREFS_WIZARD = "wizard_prefs"
        private const val PREFS_AI_WELCOME = "ai_welcome_prefs"
        private const val KEY_WIZARD_COMPLETED = "wizard_completed"
        private const val KEY_WIZARD_CURRENT_STEP = "wizard_current_step"
        private const val KEY_WIZARD_SELECTED_CATEGORY = "wizard_selected_category"
        private const val KEY_WIZARD_SKIPPED_AI = "wizard_skipped_ai"
        private const val KEY_AI_WELCOME_SEEN = "has_seen_ai_welcome"

        /**
         * True until markWizardCompleted has stored the completed flag.
         */
        fun isFirstRun(context: Context): Boolean {
            return !context.getSharedPreferences(PREFS_WIZARD, Context.MODE_PRIVATE)
                .getBoolean(KEY_WIZARD_COMPLETED, false)
        }

        /**
         * Returns 0 when no step has been stored.
         */
        fun getSavedStep(context: Context): Int {
            return context.getSharedPreferences(PREFS_WIZARD, Context.MODE_PRIVATE)
                .getInt(KEY_WIZARD_CURRENT_STEP, 0)
        }

        fun newIntent(context: Context): Intent {
            return Intent(context, SetupWizardActivity::class.java)
        }
    }
}
