/*
 * Binds one module card: create inflates the card layout and wraps it, and bind fills the card's
 * text, text colour, background and click action from a GenericModuleData item. The background and
 * click listener are set on every bind, either from the item or back to a default, so a recycled
 * holder does not keep the previous item's background or link. The text colour only changes when
 * the item supplies a parseable colour.
 */
package com.es.CEdev.adapters.cards

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.es.CEdev.R
import app.res.ids.ResourceIds
import app.res.ids.databinding.ModuleCardBinding
import com.es.CEdev.utils.DeepLinkLauncher
import com.selveno.domain.models.genericLayout.GenericModuleData

/**
 * Specific ViewHolder for Callout module
 */

class GenericModuleViewHolder(
    private val lifecycleOwner: LifecycleOwner,
    private val activityContext: Activity,
    private val binding: ModuleCardBinding
) : RecyclerView.ViewHolder(binding.root) {

    companion object {
        @JvmStatic
        fun create(
            context: Activity,
            lifecycleOwner: LifecycleOwner,
            layoutInflater: LayoutInflater,
            viewGroup: ViewGroup
        ): GenericModuleViewHolder {
            // attachToRoot is false because the RecyclerView adds the item view itself; attaching
            // here would add it to the parent twice.
            val binding = ModuleCardBinding.bind(
                layoutInflater.inflate(
                    ResourceIds.module_card, viewGroup, false
                )
            )
            return GenericModuleViewHolder(lifecycleOwner, context, binding)
        }
    }

    fun bind(item: GenericModuleData){
        bindData(item)
    }

    private fun bindData(item: GenericModuleData) {


        // Set text content
        binding.textView.text = item.text

        // Set text color
        if (item.textColor.isNotEmpty()) {
            try {
                // Color.parseColor throws IllegalArgumentException for unknown formats. Unlike the
                // background, no '#' is added here, so "FF0000" fails and the text keeps its
                // current colour.
                binding.textView.setTextColor(Color.parseColor(item.textColor))
            } catch (e: IllegalArgumentException) {
                // Unparseable colour: keep the current text colour
            }
        }

        // Set background color
        if (item.backgroundColor.isNotEmpty()) {
            // Adds a missing '#', so "FF0000" becomes "#FF0000" and "#FF0000" is left unchanged
            // before parsing.
            val colorString = if (!item.backgroundColor.startsWith('#')) "#${item.backgroundColor}" else item.backgroundColor
            try {
                binding.cardView.setCardBackgroundColor(Color.parseColor(colorString))
            } catch (e: IllegalArgumentException) {
                // Fallback to default color
                binding.cardView.setCardBackgroundColor(ContextCompat.getColor(activityContext, R.color.default_card_background))
            }
        } else {
            // An empty colour also resets to the default, so a recycled card does not show the
            // previous item's background.
            binding.cardView.setCardBackgroundColor(ContextCompat.getColor(activityContext, R.color.default_card_background))
        }

        // An empty link clears any click listener.
        if (item.link.isNotEmpty()) {
            binding.clickArea.setOnClickListener {
                // The listener captures this item, and "Callout" is passed along with it to the
                // deep-link handler.
                DeepLinkLauncher.handleModuleLink(activityContext, item, "Callout")
            }
        } else {
            // Clearing the listener matters for recycled holders, which could otherwise still open
            // the previous item's link.
            binding.clickArea.setOnClickListener(null)
        }
    }


}
