/*
 * This wizard step either connects OpenRouter and lets the user pick a model, or skips AI.
 * onResume asks TokenManager whether a key is configured and pushes that into the shared
 * SetupWizardViewModel. The collector started in onViewCreated then flips the view switcher
 * between the connect pane and the model pane. The model pane is two radio groups, and each button
 * maps to a model id. The stored id preselects a button. Continue saves the checked id, marks step
 * 7 done and advances.
 */
package com.a42r.pevplugshare.ui.wizard.steps

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.a42r.pevplugshare.data.remote.TokenManager
import com.a42r.pevplugshare.databinding.FragmentWizardAiFeaturesBinding
import com.a42r.pevplugshare.ui.oauth.OAuthActivity
import com.a42r.pevplugshare.ui.wizard.SetupWizardViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Step 7: connect OpenRouter and pick the AI model, or skip AI.
 */
@AndroidEntryPoint
class AiFeaturesFragment : Hilt_AiFeaturesFragment() {

    /**
     * Scoped to the activity, so every wizard step shares one SetupWizardViewModel and its step
     * progress.
     */
    private val viewModel: SetupWizardViewModel by activityViewModels()

    @Inject
    lateinit var tokenManager: TokenManager

    private var _binding: FragmentWizardAiFeaturesBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentWizardAiFeaturesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The radio buttons are the keys, so one map serves both preselection and Continue.
        val models = mapOf(
            binding.modelGeminiFlash to "google/gemini-2.0-flash-exp",
            binding.modelLlama to "meta-llama/llama-3.1-70b-instruct",
            binding.modelQwen to "qwen/qwen-2.5-72b-instruct",
            binding.modelClaudeSonnet to "anthropic/claude-3.5-sonnet",
            binding.modelGpt4o to "openai/gpt-4o",
            binding.modelGeminiPro to "google/gemini-pro-1.5"
        )

        // The free and the paid models sit in two groups; a pick in one clears the other.
        binding.modelRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId != -1) binding.paidModelRadioGroup.clearCheck()
        }
        // clearCheck makes the other group report -1, which the guard ignores, so the two
        // listeners do not keep clearing each other.
        binding.paidModelRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId != -1) binding.modelRadioGroup.clearCheck()
        }

        // The stored model (OAuthActivity stores its default on connecting) starts checked.
        val currentModelId = tokenManager.getSelectedAiModel()
        // If the stored id matches no button, nothing starts checked.
        models.entries.firstOrNull { it.value == currentModelId }?.key?.isChecked = true

        binding.connectOpenRouterButton.setOnClickListener {
            startActivity(Intent(requireContext(), OAuthActivity::class.java))
        }

        binding.modelContinueButton.setOnClickListener {
            val modelId = models.entries.firstOrNull { it.key.isChecked }?.value
            // With no button checked, Continue does nothing: no model is saved and no step is
            // marked.
            if (modelId != null) {
                tokenManager.saveSelectedAiModel(modelId)
                viewModel.markStepCompleted(7)
                viewModel.nextStep()
            }
        }

        // Skipping advances without markStepCompleted(7); whatever skipAi records is left to the
        // view model.
        binding.skipAiButton.setOnClickListener {
            viewModel.skipAi()
            viewModel.nextStep()
        }

        // Collected in the view lifecycle's scope, which is cancelled before onDestroyView nulls
        // _binding.
        viewLifecycleOwner.lifecycleScope.launch {
            // The first child offers connecting, the second the model choice.
            viewModel.openRouterConnected.collect { connected ->
                binding.viewSwitcher.displayedChild = if (connected) 1 else 0
            }
        }
    }

    /**
     * Also runs on return from OAuthActivity, so a key stored there switches to the model choice.
     */
    override fun onResume() {
        super.onResume()
        viewModel.setOpenRouterConnected(tokenManager.hasAiApiKeyConfigured())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references, because the fragment can outlive its view.
        _binding = null
    }
}
