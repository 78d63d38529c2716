package com.a42r.pevplugshare.ui.oauth

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.a42r.pevplugshare.R
import com.a42r.pevplugshare.data.remote.TokenManager
import com.a42r.pevplugshare.databinding.ActivityOauthBinding
import com.a42r.pevplugshare.ui.main.MainActivity
import com.a42r.pevplugshare.ui.settings.model.AiModel
import com.a42r.pevplugshare.ui.settings.model.ModelSelectionAdapter
import com.a42r.pevplugshare.ui.settings.model.OpenRouterModel
import com.a42r.pevplugshare.viewmodel.OpenRouterOAuthViewModel
import com.google.android.material.button.MaterialButton
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient

/**
 * Hilt injects tokenManager during super.onCreate, so every tokenManager use below comes after
 * that call.
 */
@AndroidEntryPoint
class OAuthActivity : Hilt_OAuthActivity() {

    /**
     * Uses the builder's defaults only: no interceptors, timeouts or other settings are added.
     */
    private fun createOkHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .build()
    }

    /**
     * Built once when the activity object is constructed, so each new instance, including one
     * recreated after a configuration change, gets its own client.
     */
    val okHttpClient: OkHttpClient = createOkHttpClient()

    companion object {
        private const val TAG = "OAuthActivity"
        // Written by updateAuthenticationUI when no model is stored yet; it has the provider/name
        // form that the display code splits on the slash.
        private const val DEFAULT_MODEL = "google/gemini-2.0-flash-exp"
    }

    private lateinit var binding: ActivityOauthBinding
    private val viewModel: OpenRouterOAuthViewModel by viewModels()

    @Inject
    lateinit var tokenManager: TokenManager

    /**
     * Read from the intent in onCreate; when true, the disconnect button stays hidden, success
     * shows the countdown screen, and leaving the screen starts MainActivity.
     */
    private var isFromFirstLaunch = false
    /**
     * Set by startCountdownTimer and never reset to null after cancel or finish, so a non-null
     * value only means a countdown was started at some point.
     */
    private var countdownTimer: CountDownTimer? = null
    /**
     * Filled by both the authenticated-state load and the dialog load; entries are overwritten by
     * id and never removed, so a model missing from a later fetch keeps its earlier data.
     */
    private val modelDataMap = mutableMapOf<String, OpenRouterModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOauthBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Read before the observers are registered, because updateAuthenticationUI and the Success
        // branch consult it as soon as LiveData delivers its current value.
        isFromFirstLaunch = intent.getBooleanExtra("from_first_launch", false)

        setupUI()
        observeViewModel()
        // Renders the stored model at once from the cache; until a fetch fills modelDataMap, cost
        // and context stay blank.
        setupModelSelection()
        // Runs after the observers are registered, so the state changes caused by the callback are
        // rendered by updateUI. A recreated screen has handled its callback already.
        if (savedInstanceState == null) handleDeepLink(intent)
    }

    /**
     * Handles a callback delivered to this existing instance; setIntent isn't called, so getIntent
     * still returns the intent that created the screen.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleDeepLink(intent)
    }

    private fun setupUI() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            title = "AI Settings"
        }

        // Goes through finishActivity so backing out during first launch still lands on
        // MainActivity.
        binding.toolbar.setNavigationOnClickListener {
            finishActivity()
        }

        binding.btnStartOauth.setOnClickListener {
            // Progress of the flow arrives only as oauthState changes, handled in
            // observeViewModel.
            viewModel.startOAuthFlow()
        }

        binding.btnDisconnect.setOnClickListener {
            showDisconnectConfirmationDialog()
        }

        binding.tvLearnMore.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://openrouter.ai"))
            // startActivity throws when no app can handle ACTION_VIEW; the toast replaces a crash.
            try {
                startActivity(intent)
            } catch (e: Exception) {
                Toast.makeText(this, "Could not open browser", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun observeViewModel() {
        // Each state is rendered by updateUI before its side effects run, so the status text is
        // already current when a toast or the success screen appears.
        viewModel.oauthState.observe(this) { state ->
            updateUI(state)

            when (state) {
                is OpenRouterOAuthViewModel.OAuthState.ReadyToAuthorize -> {
                    // Opening the URL is left to the view model; this state keeps the progress bar
                    // visible until the callback moves the flow on.
                    viewModel.openAuthorizationUrl(state.authUrl)
                }
                is OpenRouterOAuthViewModel.OAuthState.Success -> {
                    Toast.makeText(this@OAuthActivity, "✅ Connected to OpenRouter successfully!", Toast.LENGTH_LONG).show()
                    if (isFromFirstLaunch) {
                        showFirstLaunchSuccessUI()
                    }
                }
                is OpenRouterOAuthViewModel.OAuthState.Error -> {
                    Toast.makeText(this@OAuthActivity, state.message, Toast.LENGTH_LONG).show()
                }
                else -> {}
            }
        }

        // Kept separate from oauthState: both observers touch btnStartOauth, one setting its
        // enabled flag and this one its visibility.
        viewModel.isAuthenticated.observe(this) { isAuthenticated ->
            updateAuthenticationUI(isAuthenticated)
        }
    }

    /**
     * ReadyToAuthorize and ExchangingCode leave btnStartOauth's enabled flag untouched, so it
     * keeps whatever the prior state set.
     */
    private fun updateUI(state: OpenRouterOAuthViewModel.OAuthState) {
        when (state) {
            is OpenRouterOAuthViewModel.OAuthState.Idle -> {
                binding.tvStatus.text = "Not connected"
                binding.progressBar.visibility = View.GONE
                binding.btnStartOauth.isEnabled = true
            }
            is OpenRouterOAuthViewModel.OAuthState.Registering -> {
                binding.tvStatus.text = "Registering OAuth session..."
                binding.progressBar.visibility = View.VISIBLE
                binding.btnStartOauth.isEnabled = false
            }
            is OpenRouterOAuthViewModel.OAuthState.ReadyToAuthorize -> {
                binding.tvStatus.text = "Opening browser for authorization..."
                binding.progressBar.visibility = View.VISIBLE
            }
            is OpenRouterOAuthViewModel.OAuthState.ExchangingCode -> {
                binding.tvStatus.text = "Exchanging authorization code..."
                binding.progressBar.visibility = View.VISIBLE
            }
            is OpenRouterOAuthViewModel.OAuthState.Success -> {
                binding.tvStatus.text = "✅ Connected to OpenRouter"
                binding.progressBar.visibility = View.GONE
                binding.btnStartOauth.isEnabled = false
            }
            is OpenRouterOAuthViewModel.OAuthState.Authenticated -> {
                binding.tvStatus.text = "✅ Connected to OpenRouter"
                binding.progressBar.visibility = View.GONE
                binding.btnStartOauth.isEnabled = false
            }
            is OpenRouterOAuthViewModel.OAuthState.Error -> {
                binding.tvStatus.text = "❌ Error: ${state.message}"
                binding.progressBar.visibility = View.GONE
                binding.btnStartOauth.isEnabled = true
            }
        }
    }

    private fun updateAuthenticationUI(isAuthenticated: Boolean) {
        if (isAuthenticated) {
            binding.btnStartOauth.visibility = View.GONE
            binding.btnDisconnect.visibility = if (isFromFirstLaunch) View.GONE else View.VISIBLE
            binding.accountInfoSection.visibility = View.GONE
            binding.modelSelectionSection.visibility = View.VISIBLE
            binding.tvDescription.text = """
                AI-powered features enabled:
                • Automatic location descriptions
                • Smart charging location summaries
                • Natural language location details
            """.trimIndent()

            // A null or empty stored id both count as missing, so the first connection always
            // leaves a selection for the card and the dialog to show.
            val currentModel = tokenManager.getSelectedAiModel()
            if (currentModel.isNullOrEmpty()) {
                tokenManager.saveSelectedAiModel(DEFAULT_MODEL)
            }

            // Load model metadata in background and update display
            lifecycleScope.launch {
                try {
                    // The coroutine starts on the main thread; only fetchAvailableModels moves to
                    // IO, and lifecycleScope cancels the work when the activity is destroyed. Each
                    // true value from isAuthenticated starts a new fetch.
                    val apiKey = tokenManager.getOpenRouterApiKey()
                    // Logs only the key's length, never its value.
                    Log.d(TAG, "Retrieved API Key (length: ${apiKey?.length})")
                    if (!apiKey.isNullOrEmpty()) {
                        Log.d(TAG, "API Key is valid, fetching models")
                        val models = fetchAvailableModels(apiKey)
                        models.forEach { model ->
                            modelDataMap[model.id] = model
                        }
                    }else{
                        Log.e(TAG, "API Key is null or empty!")
                    }
                } catch (e: Exception) {
                    // A failure is only logged; the display below still refreshes from the cache,
                    // showing name and provider with blank cost and context for an uncached id.
                    Log.e(TAG, "Failed to fetch models for display", e)
                }
                // Update display after API call completes (or fails)
                updateSelectedModelDisplay()
            }
        } else {
            binding.btnStartOauth.visibility = View.VISIBLE
            binding.btnDisconnect.visibility = View.GONE
            binding.accountInfoSection.visibility = View.GONE
            binding.modelSelectionSection.visibility = View.GONE
            binding.tvDescription.text = """
                AI-powered features:
                • Automatic location descriptions
                • Smart charging location summaries
                • Natural language location details
            """.trimIndent()
        }
    }

    private fun setupModelSelection() {
        binding.selectedModelCard.setOnClickListener {
            // Opening the dialog during the first-launch countdown stops the timer and hides its
            // views, so the screen can't close while the user is choosing.
            if (isFromFirstLaunch && countdownTimer != null) {
                cancelCountdownTimer()
            }
            showModelSelectionDialog()
        }
        updateSelectedModelDisplay()
    }

    /**
     * Derives card text from the stored id: "acme/fast-chat-v2" splits into provider "Acme" and
     * name "Fast Chat V2". An id without a slash gives an empty provider ("Provider: ") and the
     * whole id as name. With more than one slash, as in "acme/chat/beta", only the second part,
     * "Chat", is shown.
     */
    private fun updateSelectedModelDisplay() {
        val modelId = tokenManager.getSelectedAiModel()
        if (modelId != null) {
            val modelData = modelDataMap[modelId]
            val parts = modelId.split("/")
            val provider = if (parts.size >= 2) parts[0] else ""
            val modelName = if (parts.size >= 2) parts[1] else modelId
            val displayName = modelName.replace("-", " ")
                .split(" ").joinToString(" ") { word ->
                    word.replaceFirstChar { it.uppercase() }
                }
            val providerDisplay = provider.replaceFirstChar { it.uppercase() }
            binding.selectedModelName.text = displayName
            binding.selectedModelProvider.text = "Provider: $providerDisplay"
            if (modelData != null) {
                val cost = modelData.pricing?.let { pricing ->
                    "Cost: ${pricing.prompt}-${pricing.completion}/M tokens"
                } ?: ""
                // Shows "Free" only when both prices are exactly the string "Free"; otherwise both
                // values are inserted as they are, so prompt "0.5" and completion "1.5" read
                // "Cost: 0.5-1.5/M tokens". Missing pricing gives an empty line.
                binding.selectedModelCost.text = if (modelData.pricing?.prompt == "Free" && modelData.pricing?.completion == "Free") "Free" else cost
                binding.selectedModelContext.text = modelData.context_length?.let { "${(it / 1000)}K tokens" }?.let { "Context: $it" } ?: ""
            } else {
                binding.selectedModelCost.text = ""
                binding.selectedModelContext.text = ""
            }
        } else {
            binding.selectedModelName.text = "Tap to select a model"
            binding.selectedModelProvider.text = ""
            binding.selectedModelCost.text = ""
            binding.selectedModelContext.text = ""
        }
    }

    private fun showModelSelectionDialog() {
        // The dialog is shown at once with its empty list and filled when the fetch below
        // completes; every opening fetches the model list again.
        val dialog = AlertDialog.Builder(this).create()
        val view = layoutInflater.inflate(R.layout.dialog_model_selection, null)
        dialog.setView(view)
        val searchInput = view.findViewById<EditText>(R.id.searchInput)
        val clearSearchButton = view.findViewById<ImageButton>(R.id.clearSearchButton)
        val freeOnlyCheckbox = view.findViewById<CheckBox>(R.id.freeOnlyCheckbox)
        val recyclerView = view.findViewById<RecyclerView>(R.id.modelsRecyclerView)
        val selectButton = view.findViewById<MaterialButton>(R.id.selectButton)
        val cancelButton = view.findViewById<MaterialButton>(R.id.cancelButton)
        // Read before the fetch so the adapter can highlight and scroll to the model that was
        // stored when the dialog opened.
        val currentSelectedModel = tokenManager.getSelectedAiModel()
        lifecycleScope.launch {
            try {
                val apiKey = tokenManager.getOpenRouterApiKey()
                // Without a key there is nothing to list, so the dialog closes right after being
                // shown.
                if (apiKey.isNullOrEmpty()) {
                    Toast.makeText(this@OAuthActivity, "API key not found", Toast.LENGTH_SHORT).show()
                    dialog.dismiss()
                    return@launch
                }
                val openRouterModels = fetchAvailableModels(apiKey)
                openRouterModels.forEach { model ->
                    modelDataMap[model.id] = model
                }
                val aiModels = openRouterModels.map { createAiModelFromOpenRouterModel(it) }
                setupModelDialog(dialog, searchInput, clearSearchButton, freeOnlyCheckbox, recyclerView,
                    selectButton, cancelButton, aiModels, currentSelectedModel)
            } catch (e: Exception) {
                Log.e(TAG, "Failed to fetch models", e)
                Toast.makeText(this@OAuthActivity, "Failed to load models: ${e.message}", Toast.LENGTH_SHORT).show()
                dialog.dismiss()
            }
        }
        dialog.show()
        // Sizes the window from the screen: 1080 by 2400 pixels gives a dialog of 1026 by 2040.
        dialog.window?.setLayout(
            (resources.displayMetrics.widthPixels * 0.95).toInt(),
            (resources.displayMetrics.heightPixels * 0.85).toInt()
        )
    }

    private fun setupModelDialog(
        dialog: AlertDialog,
        searchInput: EditText,
        clearSearchButton: ImageButton,
        freeOnlyCheckbox: CheckBox,
        recyclerView: RecyclerView,
        selectButton: MaterialButton,
        cancelButton: MaterialButton,
        aiModels: List<AiModel>,
        currentSelectedModel: String?
    ) {
        val adapter = ModelSelectionAdapter(
            aiModels,
            currentSelectedModel,
            // The selection is read from the adapter when the select button is pressed
            { },
            { modelId ->
                val url = "https://openrouter.ai/models/${modelId.replace("/", "--")}"
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                try {
                    startActivity(intent)
                } catch (e: Exception) {
                    Toast.makeText(this, "Could not open browser", Toast.LENGTH_SHORT).show()
                }
            }
        )
        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        if (currentSelectedModel != null) {
            // The index comes from the unfiltered list given to the adapter, and the offset puts
            // that row 200 pixels below the top of the list.
            val position = aiModels.indexOfFirst { it.id == currentSelectedModel }
            if (position != -1) {
                layoutManager.scrollToPositionWithOffset(position, 200)
            }
        }
        // Reads both controls on every change, so the search text and the free-only box always
        // filter together; the clear button shows only while there is text.
        val applyFilter = {
            val query = searchInput.text.toString()
            val freeOnly = freeOnlyCheckbox.isChecked
            adapter.filter(query, freeOnly)
            clearSearchButton.visibility = if (query.isEmpty()) View.GONE else View.VISIBLE
        }
        // Setting empty text fires afterTextChanged, which reapplies the filter and hides this
        // button again.
        clearSearchButton.setOnClickListener { searchInput.setText("") }
        searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                applyFilter()
            }
        })
        freeOnlyCheckbox.setOnCheckedChangeListener { _, _ -> applyFilter() }
        selectButton.setOnClickListener {
            // The adapter tracks the tapped row itself; null means nothing has been picked yet.
            val selected = adapter.getSelectedModel()
            if (selected != null) {
                tokenManager.saveSelectedAiModel(selected.id)
                // The fetch that opened this dialog has already cached the chosen model, so the
                // card can show its cost and context right away.
                updateSelectedModelDisplay()
                Toast.makeText(this, "Model selected: ${selected.name}", Toast.LENGTH_SHORT).show()
                dialog.dismiss()
            } else {
                Toast.makeText(this, "Please select a model", Toast.LENGTH_SHORT).show()
            }
        }
        cancelButton.setOnClickListener { dialog.dismiss() }
    }

    /**
     * Moves the unshown loader onto the IO dispatcher so the network work stays off the main
     * thread; the activity is passed as its context.
     */
    private suspend fun fetchAvailableModels(apiKey: String): List<OpenRouterModel> {
        return withContext(Dispatchers.IO) {
            loadAvailableModels(apiKey, this@OAuthActivity)
        }
    }

    /**
     * Worked values: 0.0 gives "Free", 0.005 gives "$0.0050", 0.25 gives "$0.25" and 15.0 gives
     * "$15". Negative values fall into the four-decimal branch. String.format uses the default
     * locale, so the decimal separator can be a comma.
     */
    fun formatCost(costPerMillion: Double): String {
        return when {
            costPerMillion == 0.0 -> "Free"
            costPerMillion < 0.01 -> String.format("$%.4f", costPerMillion)
            costPerMillion < 1.0 -> String.format("$%.2f", costPerMillion)
            else -> String.format("$%.0f", costPerMillion)
        }
    }

    /**
     * Uses the same id split and capitalization as updateSelectedModelDisplay, but with fallback
     * text ("Pricing unavailable", "Unknown context") in place of blanks and no "Cost:" or
     * "Context:" prefixes.
     */
    private fun createAiModelFromOpenRouterModel(openRouterModel: OpenRouterModel): AiModel {
        val modelId = openRouterModel.id
        val parts = modelId.split("/")
        val provider = if (parts.size >= 2) parts[0] else ""
        val modelName = if (parts.size >= 2) parts[1] else modelId
        val pricingDisplay = openRouterModel.pricing?.let { pricing ->
            when {
                // Both prices must equal "Free"; a model with only one free side shows both
                // values.
                pricing.prompt == "Free" && pricing.completion == "Free" -> "Free"
                else -> "${pricing.prompt}-${pricing.completion}/M tokens"
            }
        } ?: "Pricing unavailable"
        val contextDisplay = openRouterModel.context_length?.let { "${it / 1000}K tokens" } ?: "Unknown context"
        val displayName = modelName.replace("-", " ")
            .split(" ").joinToString(" ") { word -> word.replaceFirstChar { it.uppercase() } }
        val providerDisplay = provider.replaceFirstChar { it.uppercase() }
        return AiModel(
            id = modelId,
            name = displayName,
            provider = providerDisplay,
            pricing = pricingDisplay,
            context = contextDisplay,
            description = openRouterModel.description
        )
    }

    /**
     * A fixed list built without any network call, with display strings already written out in
     * place of values derived from fetched metadata.
     */
    private fun createDefaultModelList(): List<AiModel> {
        return listOf(
            AiModel("anthropic/claude-3.5-sonnet", "Claude 3.5 Sonnet", "Anthropic", "$3-15/M tokens", "200K tokens", "Most intelligent model"),
            AiModel("anthropic/claude-3-opus", "Claude 3 Opus", "Anthropic", "$15-75/M tokens", "200K tokens", "Powerful model for hard tasks"),
            AiModel("anthropic/claude-3-sonnet", "Claude 3 Sonnet", "Anthropic", "$3-15/M tokens", "200K tokens", "Balance of intelligence and speed"),
            AiModel("anthropic/claude-3-haiku", "Claude 3 Haiku", "Anthropic", "$0.25-1.25/M tokens", "200K tokens", "Fastest and most compact"),
            AiModel("openai/gpt-4o", "GPT-4 Omni", "OpenAI", "$5-15/M tokens", "128K tokens", "High-intelligence flagship model"),
            AiModel("openai/gpt-4-turbo", "GPT-4 Turbo", "OpenAI", "$10-30/M tokens", "128K tokens", "Latest GPT-4 with vision"),
            AiModel("openai/gpt-4", "GPT-4", "OpenAI", "$30-60/M tokens", "8K tokens", "Original GPT-4"),
            AiModel("openai/gpt-3.5-turbo", "GPT-3.5 Turbo", "OpenAI", "$0.50-1.50/M tokens", "16K tokens", "Fast and inexpensive"),
            AiModel("google/gemini-pro-1.5", "Gemini Pro 1.5", "Google", "$1.25-5/M tokens", "1M tokens", "Huge context window"),
            AiModel("google/gemini-pro", "Gemini Pro", "Google", "$0.50-1.50/M tokens", "32K tokens", "Efficient and capable"),
            AiModel("meta-llama/llama-3.1-70b-instruct", "Llama 3.1 70B", "Meta", "Free", "128K tokens", "70B parameters, open source"),
            AiModel("meta-llama/llama-3.1-8b-instruct", "Llama 3.1 8B", "Meta", "Free", "128K tokens", "8B parameters, open source"),
            AiModel("mistralai/mistral-large", "Mistral Large", "Mistral", "$4-12/M tokens", "32K tokens", "Top tier reasoning"),
            AiModel("mistralai/mistral-medium", "Mistral Medium", "Mistral", "$2.7-8.1/M tokens", "32K tokens", "Balanced performance"),
            AiModel("cohere/command-r-plus", "Command R+", "Cohere", "$3-15/M tokens", "128K tokens", "Advanced RAG capabilities")
        )
    }

    /**
     * Runs the unshown balance loader on the IO dispatcher; null stands for a balance that
     * couldn't be read.
     */
    private suspend fun fetchAccountBalance(apiKey: String): Double? {
        return withContext(Dispatchers.IO) {
            loadAccountBalance(apiKey, this@OAuthActivity)
        }
    }

    /**
     * Runs the key-info loader on IO; the caller reads the pair's first value as the credit limit
     * and the second as the expiry.
     */
    private suspend fun fetchKeyInfo(apiKey: String): Pair<String?, String?>? {
        return withContext(Dispatchers.IO) {
            loadKeyInfo(apiKey, this@OAuthActivity)
        }
    }

    /**
     * Makes two sequential calls, balance then key info, and updates the account rows once at the
     * end. A balance of 7.5 shows as "$7.50" and a missing one as "Unable to load".
     */
    private suspend fun fetchAndDisplayAccountInfo(apiKey: String) {
        try {
            Log.d(TAG, "Starting fetchAndDisplayAccountInfo")
            Log.d(TAG, "API Key length: ${apiKey.length}")

            Log.d(TAG, "Fetching account balance...")
            val balance = fetchAccountBalance(apiKey)
            val balanceText = balance?.let { String.format("$%.2f", it) } ?: "Unable to load"
            Log.d(TAG, "Balance result: $balanceText")

            Log.d(TAG, "Fetching key info...")
            val keyInfo = fetchKeyInfo(apiKey)
            val creditLimit = keyInfo?.first ?: "N/A"
            // An empty expiry string counts as missing, the same as null.
            val expiryDate = keyInfo?.second?.takeIf { it.isNotEmpty() }?.let { formatExpiryDate(it) } ?: "N/A"
            Log.d(TAG, "Key info result - limit: $creditLimit, expiry: $expiryDate")

            // When already on the main thread, runOnUiThread runs the block immediately rather
            // than posting it.
            runOnUiThread {
                Log.d(TAG, "Updating UI with account info")
                binding.tvAccountBalance.text = balanceText
                // "N/A" works as the missing marker, so a credit limit whose text is literally
                // "N/A" also hides its row.
                if (creditLimit == "N/A") {
                    binding.creditLimitRow.visibility = View.GONE
                    Log.d(TAG, "Hiding credit limit row")
                } else {
                    binding.creditLimitRow.visibility = View.VISIBLE
                    binding.tvCreditLimit.text = creditLimit
                    Log.d(TAG, "Showing credit limit: $creditLimit")
                }
                if (expiryDate == "N/A") {
                    binding.keyExpiryRow.visibility = View.GONE
                    Log.d(TAG, "Hiding key expiry row")
                } else {
                    binding.keyExpiryRow.visibility = View.VISIBLE
                    binding.tvKeyExpiry.text = expiryDate
                    Log.d(TAG, "Showing key expiry: $expiryDate")
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error fetching and displaying account info", e)
            // Only the texts change here; row visibility keeps whatever it was before.
            runOnUiThread {
                binding.tvAccountBalance.text = "Error loading"
                binding.tvCreditLimit.text = "Error loading"
                binding.tvKeyExpiry.text = "Error loading"
            }
        }
    }

    /**
     * SimpleDateFormat.parse(String) reads from the start of the text and ignores anything after
     * the seconds, such as fractions or a zone suffix. Input and output both use the default time
     * zone, so the calendar day is kept. Text that can't be parsed is returned as it is.
     */
    private fun formatExpiryDate(isoDate: String): String {
        return try {
            val inputFormat = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", java.util.Locale.US)
            val date = inputFormat.parse(isoDate)
            if (date != null) {
                val outputFormat = java.text.SimpleDateFormat("MMM dd, yyyy", java.util.Locale.US)
                outputFormat.format(date)
            } else isoDate
        } catch (e: Exception) {
            Log.d(TAG, "Failed to parse expiry date: $isoDate", e)
            isoDate
        }
    }

    private fun handleDeepLink(intent: Intent?) {
        // An intent without data, such as a normal launch, does nothing, and any URI that doesn't
        // match the callback's scheme, host and path exactly is ignored.
        intent?.data?.let { uri ->
            if (uri.scheme == "pevplugshare" && uri.host == "oauth" && uri.path == "/callback") {
                val code = uri.getQueryParameter("code")
                val error = uri.getQueryParameter("error")
                val errorDescription = uri.getQueryParameter("error_description")
                val provider = uri.getQueryParameter("provider")
                // A code with a provider wins even if an error parameter is also present; an error
                // alone is passed on with a description that may be null; anything else becomes
                // invalid_callback.
                if (code != null && provider != null) {
                    viewModel.handleCallback(code, provider)
                } else if (error != null) {
                    viewModel.handleError(error, errorDescription)
                } else {
                    viewModel.handleError("invalid_callback", "Missing required parameters")
                }
            }
        }
    }

    private fun showDisconnectConfirmationDialog() {
        AlertDialog.Builder(this)
            .setTitle("Disconnect OpenRouter")
            .setMessage("Are you sure you want to disconnect your OpenRouter account? This will disable all AI features.")
            .setPositiveButton("Disconnect") { _, _ ->
                viewModel.disconnect()
                // The toast appears as soon as disconnect is requested, without waiting for any
                // result from the view model.
                Toast.makeText(this, "Disconnected from OpenRouter", Toast.LENGTH_SHORT).show()
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun finishActivity() {
        if (isFromFirstLaunch) {
            // During first launch, leaving this screen always continues into MainActivity;
            // otherwise it only finishes.
            startActivity(Intent(this, MainActivity::class.java))
        }
        finish()
    }

    private fun showFirstLaunchSuccessUI() {
        binding.successScreen.visibility = View.VISIBLE
        binding.btnNext.setOnClickListener {
            // Cancelling first stops onFinish from calling finishActivity a second time and
            // starting MainActivity twice.
            countdownTimer?.cancel()
            finishActivity()
        }
        startCountdownTimer()
    }

    private fun startCountdownTimer() {
        // Thirty seconds with a tick each second. Integer division truncates, so 29,400 ms
        // remaining shows 29, and the same value drives the progress bar.
        countdownTimer = object : CountDownTimer(30000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val secondsRemaining = (millisUntilFinished / 1000).toInt()
                binding.countdownText.text = secondsRemaining.toString()
                binding.countdownProgress.progress = secondsRemaining
            }
            override fun onFinish() {
                finishActivity()
            }
        }.start()
    }

    /**
     * Hides only the countdown views; the success screen stays and onFinish no longer fires, so
     * the user must press Next or go back to leave.
     */
    fun cancelCountdownTimer() {
        countdownTimer?.cancel()
        binding.countdownProgress.visibility = View.GONE
        binding.countdownText.visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a pending onFinish from starting MainActivity or touching binding after this
        // instance is gone.
        countdownTimer?.cancel()
    }
}
