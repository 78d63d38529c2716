/*
 * Shows a dialog that asks an injected generator for a new charging-location description. The user
 * can refine that text through chat messages and hand accepted, non-blank text to a callback. The
 * location fields travel in the arguments Bundle and are read back through getters on every use.
 * generateInitialDescription runs once the view exists. Each send then goes through
 * refineDescription, which adds a turn to conversationHistory built from the message and
 * currentDescription. The progress bar's visibility doubles as the busy flag that keeps the send
 * button disabled while a request runs.
 */
package com.a42r.pevplugshare.ui.edit

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.a42r.pevplugshare.R
import com.a42r.pevplugshare.ai.LocationDescriptionGenerator
import com.a42r.pevplugshare.data.model.LocationAccessType
import com.a42r.pevplugshare.databinding.DialogAiDescriptionBinding
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Hilt injects descriptionGenerator when the fragment attaches, so the generator must not be read
 * before that point.
 */
@AndroidEntryPoint
class AiDescriptionDialogFragment : Hilt_AiDescriptionDialogFragment() {

    companion object {
        private const val TAG = "AiDescriptionDialog"

        fun newInstance(
            locationName: String,
            accessType: LocationAccessType,
            hasFee: Boolean,
            chargingPoints: Int,
            socketTypes: List<String>,
            openingHours: String?,
            capacity: String?,
            additionalInfo: String?,
            originalDescription: String?,
            onAccept: (String) -> Unit
        ): AiDescriptionDialogFragment {
            // The inputs go into the arguments Bundle, which a fragment recreated after a rotation
            // or process restore gets back. The accept callback does not survive that; the host
            // sets it again when the fragment attaches.
            return AiDescriptionDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("locationName", locationName)
                    // The enum is stored by its name and turned back into the enum by the
                    // accessType getter, which throws if this key is missing.
                    putString("accessType", accessType.name)
                    putBoolean("hasFee", hasFee)
                    putInt("chargingPoints", chargingPoints)
                    // putStringArrayList needs an ArrayList, so the incoming list is copied into
                    // one.
                    putStringArrayList("socketTypes", ArrayList(socketTypes))
                    putString("openingHours", openingHours)
                    putString("capacity", capacity)
                    putString("additionalInfo", additionalInfo)
                    putString("originalDescription", originalDescription)
                }
                this.onDescriptionAccepted = onAccept
            }
        }
    }

    private var _binding: DialogAiDescriptionBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window fails on
     * the non-null assertion.
     */
    private val binding get() = _binding!!

    @Inject
    lateinit var descriptionGenerator: LocationDescriptionGenerator

    /**
     * These getters re-read the Bundle on each access. requireArguments throws when there are no
     * arguments, so the fragment must be built through newInstance.
     */
    private val locationName get() = requireArguments().getString("locationName").orEmpty()
    private val accessType get() = LocationAccessType.valueOf(requireArguments().getString("accessType")!!)
    private val hasFee get() = requireArguments().getBoolean("hasFee")
    private val chargingPoints get() = requireArguments().getInt("chargingPoints")
    /**
     * A missing list reads as empty rather than null.
     */
    private val socketTypes: List<String> get() = requireArguments().getStringArrayList("socketTypes").orEmpty()
    private val openingHours get() = requireArguments().getString("openingHours")
    private val capacity get() = requireArguments().getString("capacity")
    private val additionalInfo get() = requireArguments().getString("additionalInfo")
    private val originalDescription get() = requireArguments().getString("originalDescription")

    /**
     * Left public so a host can set or replace the callback; while it is null, Accept only
     * dismisses the dialog.
     */
    var onDescriptionAccepted: ((String) -> Unit)? = null
    /**
     * Latest generated text; each new chat message is paired with it before the next request.
     */
    private var currentDescription: String = ""
    /**
     * Each pair is (user message, description that message refers to). For example, if the first
     * result is "A" and the user sends "shorter", the list holds ("shorter", "A"). If that returns
     * "B", sending "add hours" appends ("add hours", "B").
     */
    private val conversationHistory = mutableListOf<Pair<String, String>>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogAiDescriptionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Uses the app theme instead of the default dialog style. Back cancels the dialog, but a
        // touch outside it does not.
        return Dialog(requireContext(), R.style.Theme_PEVPlugShare).apply {
            setCancelable(true)
            setCanceledOnTouchOutside(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
        generateInitialDescription()
    }

    override fun onStart() {
        super.onStart()
        // Set dialog to 90% of screen height
        val displayMetrics = resources.displayMetrics
        // For example, a 2400 px tall display gives a 2160 px dialog; the width fills the screen.
        val height = (displayMetrics.heightPixels * 0.9).toInt()
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            height
        )
    }

    private fun setupUI() {
        with(binding) {
            // Set original description
            oldDescriptionText.text = originalDescription ?: "No description"

            // Setup buttons
            cancelButton.setOnClickListener {
                dismiss()
            }

            acceptButton.setOnClickListener {
                // Takes what is shown in the field rather than currentDescription, so the visible
                // text is what gets accepted.
                val newDescription = newDescriptionText.text.toString()
                if (newDescription.isNotBlank()) {
                    onDescriptionAccepted?.invoke(newDescription)
                    dismiss()
                } else {
                    Toast.makeText(requireContext(), "Description cannot be empty", Toast.LENGTH_SHORT).show()
                }
            }

            // Setup chat input
            sendButton.setOnClickListener {
                val userMessage = chatInput.text.toString()
                if (userMessage.isNotBlank()) {
                    // The message is captured as a String before the input is cleared. Clearing it
                    // then fires the watcher below, which disables send.
                    refineDescription(userMessage)
                    chatInput.text?.clear()
                }
            }

            // Enable/disable send button based on input
            chatInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // Send is enabled only for non-blank input while no request is running, with
                    // the visible progress bar marking a running request.
                    sendButton.isEnabled = !s.isNullOrBlank() && progressBar.visibility != View.VISIBLE
                }
            })

            // The watcher reacts only to changes, so the initial empty state has to be set here.
            sendButton.isEnabled = false
        }
    }

    private fun generateInitialDescription() {
        // Everything except the spinner is hidden while the first result loads.
        binding.progressBar.visibility = View.VISIBLE
        binding.contentScrollView.visibility = View.GONE
        binding.chatInputContainer.visibility = View.GONE
        binding.buttonContainer.visibility = View.GONE

        Log.d(TAG, "=== GENERATING INITIAL DESCRIPTION ===")
        Log.d(TAG, "Location: $locationName")
        Log.d(TAG, "Access Type: $accessType")
        Log.d(TAG, "Has Fee: $hasFee")
        Log.d(TAG, "Charging Points: $chargingPoints")
        Log.d(TAG, "Socket Types: $socketTypes")
        Log.d(TAG, "Opening Hours: $openingHours")
        Log.d(TAG, "Capacity: $capacity")
        Log.d(TAG, "Additional Info: $additionalInfo")

        // generateDescription returns a Result, handled through onSuccess and onFailure. The first
        // pass sends no history.
        lifecycleScope.launch {
            descriptionGenerator.generateDescription(
                locationName = locationName,
                accessType = accessType,
                hasFee = hasFee,
                chargingPoints = chargingPoints,
                socketTypes = socketTypes,
                openingHours = openingHours,
                capacity = capacity,
                additionalInfo = additionalInfo,
                existingDescription = originalDescription,
                conversationHistory = emptyList()
            )
                .onSuccess { description ->
                    Log.d(TAG, "Initial description generated successfully")
                    Log.d(TAG, "Generated Description: $description")
                    currentDescription = description
                    // Clears the history so refinement turns start from this first result.
                    conversationHistory.clear()
                    binding.newDescriptionText.setText(description)
                    showContent()
                }
                .onFailure { e ->
                    Log.e(TAG, "Failed to generate initial description", e)
                    Log.e(TAG, "Error message: ${e.message}")
                    binding.progressBar.visibility = View.GONE
                    binding.contentScrollView.visibility = View.VISIBLE
                    binding.buttonContainer.visibility = View.VISIBLE
                    // After a failure only Cancel stays usable. The error text goes into the
                    // description field, and Accept and chat stay hidden, so nothing can be
                    // accepted or refined.
                    binding.acceptButton.visibility = View.GONE
                    binding.chatInputContainer.visibility = View.GONE
                    binding.newDescriptionText.setText("Error: ${e.message ?: "Unknown error"}\n\nPlease check your OpenRouter.ai settings and try again.")
                    Toast.makeText(requireContext(), "Failed to generate: ${e.message}", Toast.LENGTH_LONG).show()
                }
        }
    }

    private fun refineDescription(userMessage: String) {
        binding.progressBar.visibility = View.VISIBLE
        binding.sendButton.isEnabled = false

        Log.d(TAG, "=== REFINING DESCRIPTION ===")
        Log.d(TAG, "User Message: $userMessage")
        Log.d(TAG, "Current Description: $currentDescription")

        // Add user message to conversation history
        conversationHistory.add(Pair(userMessage, currentDescription))

        lifecycleScope.launch {
            descriptionGenerator.generateDescription(
                locationName = locationName,
                accessType = accessType,
                hasFee = hasFee,
                chargingPoints = chargingPoints,
                socketTypes = socketTypes,
                openingHours = openingHours,
                capacity = capacity,
                additionalInfo = additionalInfo,
                existingDescription = originalDescription,
                conversationHistory = conversationHistory
            )
                .onSuccess { description ->
                    Log.d(TAG, "Description refined successfully")
                    Log.d(TAG, "Refined Description: $description")
                    // The new result becomes the description the next message will be paired with.
                    currentDescription = description
                    binding.newDescriptionText.setText(description)
                    binding.progressBar.visibility = View.GONE
                    binding.sendButton.isEnabled = true
                }
                .onFailure { e ->
                    Log.e(TAG, "Failed to refine description", e)
                    Log.e(TAG, "Error message: ${e.message}")
                    Toast.makeText(requireContext(), "Failed to refine description: ${e.message}", Toast.LENGTH_SHORT).show()
                    // Remove the user message from history if it failed
                    conversationHistory.removeLastOrNull()
                    binding.progressBar.visibility = View.GONE
                    binding.sendButton.isEnabled = true
                }
        }
    }

    /**
     * Called only after the initial generation succeeds, and it reveals chat and buttons together.
     */
    private fun showContent() {
        binding.progressBar.visibility = View.GONE
        binding.contentScrollView.visibility = View.VISIBLE
        binding.chatInputContainer.visibility = View.VISIBLE
        binding.buttonContainer.visibility = View.VISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped to avoid holding the
        // destroyed view hierarchy.
        _binding = null
    }
}
