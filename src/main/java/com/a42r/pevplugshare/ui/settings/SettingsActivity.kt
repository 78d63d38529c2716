/*
 * Settings screen that loads stored preferences from TokenManager into sliders and switches. The
 * two switches are saved as soon as they are toggled, while the zoom level and location-match
 * distance are saved only when Save is pressed, which also closes the screen. A server section
 * shows either a connected or a disconnected panel depending on TokenManager's connection state.
 * It is refreshed on every resume, so changes made on the account screen it opens show up on
 * return; the other buttons each open a separate screen. The model helpers turn a "provider/name"
 * id, plus optional pricing and context data, into an AiModel with a readable name, provider and
 * cost text, using fixed substring tables when no pricing is supplied.
 */
package com.a42r.pevplugshare.ui.settings

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.a42r.pevplugshare.data.remote.TokenManager
import com.a42r.pevplugshare.databinding.ActivitySettingsBinding
import com.a42r.pevplugshare.ui.friends.FriendsActivity
import com.a42r.pevplugshare.ui.groups.GroupsActivity
import com.a42r.pevplugshare.ui.server.ServerAccountActivity
import com.a42r.pevplugshare.ui.server.SyncLocationActivity
import com.a42r.pevplugshare.ui.settings.model.AiModel
import com.a42r.pevplugshare.ui.settings.model.OpenRouterModel
import com.a42r.pevplugshare.ui.sharing.SharedWithMeActivity
import com.a42r.pevplugshare.ui.suggestions.IncomingSuggestionsActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import okhttp3.OkHttpClient

/**
 * Hilt fills tokenManager during super.onCreate, so it is ready for the setup calls that follow;
 * TokenManager is the one store every value on this screen is read from and written to.
 */
@AndroidEntryPoint
class SettingsActivity : Hilt_SettingsActivity() {

    companion object {
        const val OPENROUTER_AUTH_URL = "https://openrouter.ai/auth"
        const val OPENROUTER_TOKEN_URL = "https://openrouter.ai/api/v1/auth/keys"
        private const val CALLBACK_URL = "http://localhost:48621/oauth/callback"
        const val REFERRER_URL = "https://github.com/example-dev/PEVPlugShare"
    }

    private lateinit var binding: ActivitySettingsBinding
    
    @Inject
    lateinit var tokenManager: TokenManager
    
    private var modelChanged = false
    private val okHttpClient = OkHttpClient()
    private var availableModels: List<OpenRouterModel> = emptyList()
    private val modelPricingMap = mutableMapOf<String, com.a42r.pevplugshare.ui.settings.model.ModelPricing>()
    private val modelDataMap = mutableMapOf<String, OpenRouterModel>() // Store full model data
    
    /**
     * binding must be inflated and set as content before the three setup calls, since each of them
     * reaches the views through it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        setupToolbar()
        setupUI()
        setupServerSection()
    }
    
    /**
     * setupServerSection already refreshes once from onCreate, so on the first start
     * refreshServerSection runs twice; it only sets visibility and text.
     */
    override fun onResume() {
        super.onResume()
        // Refresh server section in case connection state changed
        refreshServerSection()
    }
    
    private fun setupToolbar() {
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }
    }
    
    /**
     * Each control is filled from TokenManager before its listeners are attached, so setting the
     * initial switch states here does not trigger the save listeners.
     */
    private fun setupUI() {
        // Load current settings
        val currentZoomLevel = tokenManager.getMapZoomLevel()
        binding.zoomLevelSlider.value = currentZoomLevel
        // %.1f keeps one decimal using the default locale, e.g. a stored 17.25 is shown as 17.3
        // while the slider keeps 17.25.
        binding.zoomLevelValue.text = String.format("%.1f", currentZoomLevel)
        
        // Update text when slider changes
        binding.zoomLevelSlider.addOnChangeListener { slider, value, fromUser ->
            binding.zoomLevelValue.text = String.format("%.1f", value)
        }
        
        // Load feedback settings
        binding.switchPromptOsmandSync.isChecked = tokenManager.getSyncToOsmandOnUpdate()
        binding.switchVerifyDescription.isChecked = tokenManager.getVerifyDescriptionBeforeSync()
        
        // Load OsmAnd matching settings
        val matchDistance = tokenManager.getOsmandLocationMatchDistance()
        // The distance is stored as whole metres but the slider works in floats, so it is widened
        // here and truncated back with toInt wherever it is read.
        binding.osmandMatchDistanceSlider.value = matchDistance.toFloat()
        binding.osmandMatchDistanceValue.text = "${matchDistance}m"
        
        // Save feedback settings immediately
        binding.switchPromptOsmandSync.setOnCheckedChangeListener { _, isChecked ->
            tokenManager.setSyncToOsmandOnUpdate(isChecked)
        }
        
        // Switch changes are written straight to TokenManager and do not wait for Save.
        binding.switchVerifyDescription.setOnCheckedChangeListener { _, isChecked ->
            tokenManager.setVerifyDescriptionBeforeSync(isChecked)
        }
        
        // Update OsmAnd match distance display
        binding.osmandMatchDistanceSlider.addOnChangeListener { _, value, _ ->
            binding.osmandMatchDistanceValue.text = "${value.toInt()}m"
        }
        
        // Save button
        binding.saveSettingsButton.setOnClickListener {
            saveSettings()
        }
        
        // Reset button
        binding.resetButton.setOnClickListener {
            resetSettings()
        }
    }
    
    /**
     * Only the two slider values are saved here, since the switches were saved on toggle. Leaving
     * through the toolbar back arrow skips this step, so slider changes made before that are lost.
     */
    private fun saveSettings() {
        // Save map zoom level
        val zoomLevel = binding.zoomLevelSlider.value
        tokenManager.saveMapZoomLevel(zoomLevel)
        
        // Save OsmAnd match distance
        val matchDistance = binding.osmandMatchDistanceSlider.value.toInt()
        tokenManager.setOsmandLocationMatchDistance(matchDistance)
        
        Toast.makeText(this, "Settings saved", Toast.LENGTH_SHORT).show()
        
        finish()
    }
    
    /**
     * Restores the defaults: zoom 18.0, both switches on, and a distance of 10 m. The switches and
     * the distance are written to TokenManager at once, but the zoom level is only placed on the
     * slider and stays unsaved until Save is pressed.
     */
    private fun resetSettings() {
        // Reset zoom level
        binding.zoomLevelSlider.value = 18.0f
        binding.zoomLevelValue.text = "18.0"
        
        // Reset feedback settings
        binding.switchPromptOsmandSync.isChecked = true
        binding.switchVerifyDescription.isChecked = true
        tokenManager.setSyncToOsmandOnUpdate(true)
        tokenManager.setVerifyDescriptionBeforeSync(true)
        
        // Reset OsmAnd match distance to default (10m)
        binding.osmandMatchDistanceSlider.value = 10f
        binding.osmandMatchDistanceValue.text = "10m"
        tokenManager.setOsmandLocationMatchDistance(10)
        
        Toast.makeText(this, "Settings reset to defaults", Toast.LENGTH_SHORT).show()
    }
    
    /**
     * Both the connect and the manage buttons open the same account screen. Which of them the user
     * sees depends on the panel that refreshServerSection makes visible.
     */
    private fun setupServerSection() {
        // Connect button (shown when disconnected)
        binding.connectServerButton.setOnClickListener {
            // Navigate to dedicated account setup screen
            startActivity(Intent(this, ServerAccountActivity::class.java))
        }
        
        // Manage server button (shown when connected)
        binding.manageServerButton.setOnClickListener {
            // Navigate to account management screen
            startActivity(Intent(this, ServerAccountActivity::class.java))
        }
        
        // Sync locations button
        binding.syncLocationsButton.setOnClickListener {
            // Dedicated sync screen
            startActivity(Intent(this, SyncLocationActivity::class.java))
        }
        
        // Friends button
        binding.friendsButton.setOnClickListener {
            // Friends management screen
            startActivity(Intent(this, FriendsActivity::class.java))
        }
        
        // Groups button
        binding.groupsButton.setOnClickListener {
            // Groups management screen
            startActivity(Intent(this, GroupsActivity::class.java))
        }
        
        // Shared with me button
        binding.sharedWithMeButton.setOnClickListener {
            // Shared locations screen
            startActivity(Intent(this, SharedWithMeActivity::class.java))
        }
        
        // Suggestions button
        binding.suggestionsButton.setOnClickListener {
            // Suggestions screen
            startActivity(Intent(this, IncomingSuggestionsActivity::class.java))
        }
        
        // Update visibility based on connection state
        refreshServerSection()
    }
    
    /**
     * Exactly one of the two panels is visible after each call. A null email is shown as empty
     * text rather than the word null.
     */
    private fun refreshServerSection() {
        if (tokenManager.isServerConnected()) {
            // Show connected section
            binding.serverDisconnectedSection.visibility = View.GONE
            binding.serverConnectedSection.visibility = View.VISIBLE
            binding.serverConnectedEmail.text = tokenManager.getServerEmail() ?: ""
        } else {
            // Show disconnected section
            binding.serverDisconnectedSection.visibility = View.VISIBLE
            binding.serverConnectedSection.visibility = View.GONE
        }
    }
    
    /**
     * The bottom button bar is visible only while modelChanged is true.
     */
    private fun updateBottomButtons() {
        binding.bottomButtons.visibility = if (modelChanged) View.VISIBLE else View.GONE
    }
    
    /**
     * Creates an AiModel from OpenRouter model data with pricing and context length
     */
    private fun createAiModelFromId(openRouterModel: OpenRouterModel): AiModel {
        val modelId = openRouterModel.id
        // split always returns at least one element, so the provider is the text before the first
        // slash, capitalized. For example, "acme/foo-bar" gives "Acme", and an id with no slash
        // gives the whole id capitalized.
        val provider = modelId.split("/").getOrNull(0)?.capitalize() ?: "Unknown"
        
        // Build cost string from pricing data
        val costTier = openRouterModel.pricing?.let { pricing ->
            if (pricing.prompt == "Free" && pricing.completion == "Free") {
                "Free"
            } else {
                "${pricing.prompt}-${pricing.completion}/M tokens"
            }
        } ?: getModelCost(modelId)
        
        // Format context length
        val contextWindow = openRouterModel.context_length?.let { ctx ->
            "${ctx / 1000}K tokens"
        }
        
        return AiModel(
            id = modelId,
            name = formatModelDisplayName(modelId).split(" (").first(), // Just the name, without the cost
            provider = provider,
            pricing = costTier,
            context = contextWindow,
            description = openRouterModel.description
        )
    }
    
    /**
     * Format model ID into user-friendly display name
     */
    private fun formatModelDisplayName(modelId: String): String {
        // Without a slash, modelName is the whole id and provider is that id capitalized, so the
        // provider is never empty for a nonempty id.
        val provider = modelId.split("/").getOrNull(0)?.capitalize() ?: ""
        val modelName = modelId.split("/").getOrNull(1) ?: modelId
        
        // Extract and format the actual model name
        val formattedName = when {
            // Branches are tested top to bottom and the first substring match wins. A longer
            // pattern must therefore stay above any shorter one it contains, as "gpt-4o" and
            // "gpt-4-turbo" do above "gpt-4".
            modelName.contains("gpt-4o", ignoreCase = true) -> "GPT-4 Omni"
            modelName.contains("gpt-4-turbo", ignoreCase = true) -> "GPT-4 Turbo"
            modelName.contains("gpt-4", ignoreCase = true) -> "GPT-4"
            modelName.contains("gpt-3.5-turbo", ignoreCase = true) -> "GPT-3.5 Turbo"
            modelName.contains("gpt-3.5", ignoreCase = true) -> "GPT-3.5"
            
            modelName.contains("claude-3-opus", ignoreCase = true) -> "Claude 3 Opus"
            modelName.contains("claude-3-sonnet", ignoreCase = true) -> "Claude 3 Sonnet"
            modelName.contains("claude-3-haiku", ignoreCase = true) -> "Claude 3 Haiku"
            modelName.contains("claude-3.5-sonnet", ignoreCase = true) -> "Claude 3.5 Sonnet"
            modelName.contains("claude-2", ignoreCase = true) -> "Claude 2"
            
            modelName.contains("gemini-pro", ignoreCase = true) -> "Gemini Pro"
            modelName.contains("gemini-1.5-pro", ignoreCase = true) -> "Gemini 1.5 Pro"
            modelName.contains("gemini-1.5-flash", ignoreCase = true) -> "Gemini 1.5 Flash"
            modelName.contains("gemini-flash", ignoreCase = true) -> "Gemini Flash"
            
            modelName.contains("llama-3.1-405b", ignoreCase = true) -> "Llama 3.1 405B"
            modelName.contains("llama-3.1-70b", ignoreCase = true) -> "Llama 3.1 70B"
            modelName.contains("llama-3.1-8b", ignoreCase = true) -> "Llama 3.1 8B"
            modelName.contains("llama-3-70b", ignoreCase = true) -> "Llama 3 70B"
            modelName.contains("llama-3-8b", ignoreCase = true) -> "Llama 3 8B"
            modelName.contains("llama-2-70b", ignoreCase = true) -> "Llama 2 70B"
            
            modelName.contains("mistral-large", ignoreCase = true) -> "Mistral Large"
            modelName.contains("mistral-medium", ignoreCase = true) -> "Mistral Medium"
            modelName.contains("mistral-small", ignoreCase = true) -> "Mistral Small"
            modelName.contains("mixtral-8x7b", ignoreCase = true) -> "Mixtral 8x7B"
            modelName.contains("mixtral-8x22b", ignoreCase = true) -> "Mixtral 8x22B"
            
            else -> modelName.replace("-", " ")
                .split(" ")
                .joinToString(" ") { it.capitalize() }
        }
        
        // Get cost tier
        val costTier = getModelCost(modelId)
        
        // Format: "Model Name by Author (Cost)"
        return if (provider.isNotEmpty() && provider.lowercase() !in listOf("openai", "anthropic", "google", "meta", "mistralai")) {
            "$formattedName by $provider ($costTier)"
        } else {
            "$formattedName ($costTier)"
        }
    }
    
    /**
     * Get cost tier based on model
     */
    private fun getModelCost(modelId: String): String {
        // Each branch tests the lowercased id and the first match wins, so any id containing
        // "free" is labelled Free whatever the model. An id with "gpt-4o-mini" skips the first
        // three premium checks: the "gpt-4o" branch excludes mini, the "turbo" branch does not
        // match, and the plain "gpt-4" branch excludes "gpt-4o". It therefore reaches the 0.15-0.6
        // price below.
        return when {
            modelId.lowercase().contains("free") -> "Free"
            
            // Premium models
            modelId.lowercase().contains("gpt-4o") && !modelId.lowercase().contains("mini") -> "$5-15/M tokens"
            // "gpt-4-turbo" is tested before the plain "gpt-4" branch, which also excludes
            // "turbo", so a turbo id gets only this price.
            modelId.lowercase().contains("gpt-4-turbo") -> "$10-30/M tokens"
            modelId.lowercase().contains("gpt-4") && !modelId.lowercase().contains("turbo") && !modelId.lowercase().contains("gpt-4o") -> "$30-60/M tokens"
            modelId.lowercase().contains("claude-3-opus") || modelId.lowercase().contains("claude-opus") -> "$15-75/M tokens"
            modelId.lowercase().contains("claude-3.5-sonnet") || modelId.lowercase().contains("claude-3-sonnet") || modelId.lowercase().contains("claude-sonnet") -> "$3-15/M tokens"
            modelId.lowercase().contains("llama-3.1-405b") -> "$3-5/M tokens"
            
            // Mid-tier models
            modelId.lowercase().contains("gpt-3.5-turbo") || modelId.lowercase().contains("gpt-3.5") -> "$0.5-2/M tokens"
            modelId.lowercase().contains("gpt-4o-mini") -> "$0.15-0.6/M tokens"
            modelId.lowercase().contains("claude-3-haiku") || modelId.lowercase().contains("claude-haiku") -> "$0.25-1.25/M tokens"
            modelId.lowercase().contains("gemini-1.5-pro") || modelId.lowercase().contains("gemini-pro") -> "$1.25-5/M tokens"
            
            // Cheaper models
            modelId.lowercase().contains("gemini-1.5-flash") || modelId.lowercase().contains("gemini-flash") -> "$0.075-0.3/M tokens"
            // The 8x22b and 8x7b checks test different substrings, so their order does not change
            // which price is returned.
            modelId.lowercase().contains("mixtral-8x22b") -> "$0.65-0.65/M tokens"
            modelId.lowercase().contains("mixtral-8x7b") -> "$0.24-0.24/M tokens"
            modelId.lowercase().contains("llama-3.1-70b") -> "$0.35-0.4/M tokens"
            modelId.lowercase().contains("llama-3.1-8b") -> "$0.06-0.06/M tokens"
            modelId.lowercase().contains("llama-3-70b") -> "$0.7-0.8/M tokens"
            modelId.lowercase().contains("llama-3-8b") -> "$0.06-0.2/M tokens"
            modelId.lowercase().contains("llama-2-70b") -> "$0.7-0.9/M tokens"
            // An id that matches none of the patterns falls through to "Varies".
            modelId.lowercase().contains("mistral-large") -> "$2-6/M tokens"
            modelId.lowercase().contains("mistral-medium") -> "$2.7-8.1/M tokens"
            modelId.lowercase().contains("mistral-small") -> "$0.2-0.6/M tokens"
            
            else -> "Varies"
        }
    }
    
}
