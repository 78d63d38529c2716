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
import com.a42r.pevplugshare.ui.settings.model.AiModel
import com.a42r.pevplugshare.ui.wizard.SetupWizardViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Step 7: connect OpenRouter and pick the AI model, or skip AI.
 */
@AndroidEntryPoint
class AiFeaturesFragment : Hilt_AiFeaturesFragment() {

    private val viewModel: SetupWizardViewModel by activityViewModels()

    @Inject
    lateinit var tokenManager: TokenManager

    private var _binding: FragmentWizardAiFeaturesBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentWizardAiFeaturesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val models = mapOf(
            binding.modelGeminiFlash to AiModel("google/gemini-2.0-flash-exp", "Gemini 2.0 Flash", "Google", "Free", "1M tokens", null),
            binding.modelLlama to AiModel("meta-llama/llama-3.1-70b-instruct", "Llama 3.1 70B", "Meta", "Free", "128K tokens", "70B parameters, open source"),
            binding.modelQwen to AiModel("qwen/qwen-2.5-72b-instruct", "Qwen 2.5 72B", "Qwen", "Free", "32K tokens", null),
            binding.modelClaudeSonnet to AiModel("anthropic/claude-3.5-sonnet", "Claude 3.5 Sonnet", "Anthropic", "$3-15/M tokens", "200K tokens", "Most intelligent model"),
            binding.modelGpt4o to AiModel("openai/gpt-4o", "GPT-4 Omni", "OpenAI", "$5-15/M tokens", "128K tokens", "High-intelligence flagship model"),
            binding.modelGeminiPro to AiModel("google/gemini-pro-1.5", "Gemini Pro 1.5", "Google", "$1.25-5/M tokens", "1M tokens", "Huge context window")
        )

        // The free and the paid models sit in two groups; a pick in one clears the other.
        binding.modelRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId != -1) binding.paidModelRadioGroup.clearCheck()
        }
        binding.paidModelRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId != -1) binding.modelRadioGroup.clearCheck()
        }

        // The model picked earlier in the wizard, else the one stored (OAuthActivity stores its
        // default on connecting), starts checked.
        val currentModelId = viewModel.selectedModel.value?.id ?: tokenManager.getSelectedAiModel()
        models.entries.firstOrNull { it.value.id == currentModelId }?.key?.isChecked = true

        binding.connectOpenRouterButton.setOnClickListener {
            startActivity(Intent(requireContext(), OAuthActivity::class.java))
        }

        binding.modelContinueButton.setOnClickListener {
            val model = models.entries.firstOrNull { it.key.isChecked }?.value
            if (model != null) {
                tokenManager.saveSelectedAiModel(model.id)
                viewModel.setSelectedModel(model)
                viewModel.markStepCompleted(7)
                viewModel.nextStep()
            }
        }

        binding.skipAiButton.setOnClickListener {
            viewModel.skipAi()
            viewModel.nextStep()
        }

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
        _binding = null
    }
}
