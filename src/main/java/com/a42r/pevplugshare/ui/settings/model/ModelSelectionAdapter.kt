package com.a42r.pevplugshare.ui.settings.model

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.a42r.pevplugshare.databinding.ItemModelSelectionBinding

/**
 * Lists models for picking one. A tap on a card selects it; the link opens the model's page
 * through onOpenLink with the model id.
 */
class ModelSelectionAdapter(
    private val models: List<AiModel>,
    currentSelectedModelId: String?,
    private val onSelect: (AiModel) -> Unit,
    private val onOpenLink: (String) -> Unit
) : RecyclerView.Adapter<ModelSelectionAdapter.ViewHolder>() {

    private var selectedModelId: String? = currentSelectedModelId
    private var shownModels: List<AiModel> = models

    /**
     * Keeps the models whose name, provider or id contains the query (ignoring case), and with
     * freeOnly only those priced "Free". The selection is kept even when it is filtered out.
     */
    fun filter(query: String, freeOnly: Boolean) {
        shownModels = models.filter { model ->
            (query.isEmpty() || model.name.contains(query, ignoreCase = true) ||
                model.provider.contains(query, ignoreCase = true) ||
                model.id.contains(query, ignoreCase = true)) &&
                (!freeOnly || model.pricing == "Free")
        }
        notifyDataSetChanged()
    }

    fun getSelectedModel(): AiModel? = models.firstOrNull { it.id == selectedModelId }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemModelSelectionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(shownModels[position])
    }

    override fun getItemCount(): Int = shownModels.size

    inner class ViewHolder(private val binding: ItemModelSelectionBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(model: AiModel) {
            binding.modelName.text = model.name
            binding.modelProvider.text = model.provider
            binding.modelCost.text = model.pricing
            binding.modelParameters.text = model.context ?: ""
            binding.modelDetails.text = model.description ?: ""
            binding.modelDetails.visibility = if (model.description.isNullOrEmpty()) View.GONE else View.VISIBLE
            binding.modelCard.isCheckable = true
            binding.modelCard.isChecked = model.id == selectedModelId
            binding.modelCard.setOnClickListener {
                selectedModelId = model.id
                onSelect(model)
                notifyDataSetChanged()
            }
            binding.modelLink.setOnClickListener { onOpenLink(model.id) }
        }
    }
}
