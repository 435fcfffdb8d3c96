/*
 * Lists the options of one filter type in a RecyclerView and writes the user's picks back into the
 * FilterItem objects it was given. onBindViewHolder fills each row in order: title, result count,
 * then a checkbox or radio button chosen by the selection type. Checkbox rows update their own
 * item's selected flag. Radio rows go through selectedPosition, and each radio click rebinds every
 * row so each flag is rewritten from it.
 */
package com.selveno.presentation.productSearch

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selveno.presentation.R
import org.koin.java.KoinJavaComponent
import java.text.ParseException

/**
 * filterItems is kept as given, so selection changes land in the caller's FilterItem instances.
 * selectedPosition is -1 until a radio row is picked, and radio rows then show each item's stored
 * flag.
 */
class FilterAdapter(
    private val filterTypeTitle: String,
    private val filterItems: List<FilterItem>,
    private val selectionTypeEnum: FilterSelectionType,
    var selectedPosition: Int,
) : RecyclerView.Adapter<FilterItemViewHolder>() {
    /**
     * Resolved lazily from Koin on first use; only used to format content descriptions.
     */
    private val context: Context by KoinJavaComponent.inject(Context::class.java)
    private fun bindItemCount(holder: FilterItemViewHolder, filterItem: FilterItem) {
        // Options that are already active filters show no count; the quantity view is hidden
        // instead.
        if (!filterItem.active) {
            try {
                holder.quantityView.text = filterItem.quantity.toString()
                holder.quantityView.contentDescription =
                    context.getString(R.string.cd_filter_type_item_option_count)
                        .format(filterTypeTitle, filterItem.title)
            } catch (e: ParseException) {
            }
        } else {
            holder.quantityView.visibility = View.GONE
        }
    }

    private fun bindSelectionControl(
        holder: FilterItemViewHolder,
        filterItem: FilterItem,
        position: Int
    ) {
        // Captured at bind time and baked into the click listeners, so it is stale once
        // selectedPosition changes until the row is bound again; the radio handlers call
        // notifyDataSetChanged for that reason.
        val isSelected = position == selectedPosition
        if (selectionTypeEnum == FilterSelectionType.CHECKBOX) {
            holder.checkBox.visibility = View.VISIBLE
            if (filterItem.active) {
                holder.checkBox.contentDescription =
                    context.getString(R.string.cd_filter_type_item_active_filter_option_checkbox)
                        .format(filterItem.title)
            } else {
                holder.checkBox.contentDescription =
                    context.getString(R.string.cd_filter_type_item_option_select)
                        .format(filterTypeTitle, filterItem.title)
            }
            holder.radioButton.visibility = View.GONE
            // A recycled holder still carries the listener of the item it showed before, so
            // setting isChecked first would fire it and write into that other item.
            holder.checkBox.setOnCheckedChangeListener(null)
            holder.checkBox.isChecked = filterItem.selected
            holder.checkBox.setOnCheckedChangeListener { compoundButton, isChecked ->
                onCheckboxToggled(filterItem = filterItem, isChecked = isChecked)
            }
        } else if (selectionTypeEnum == FilterSelectionType.RADIOBUTTON) {
            holder.checkBox.visibility = View.GONE
            holder.radioButton.visibility = View.VISIBLE
            holder.radioButton.contentDescription =
                context.getString(R.string.cd_filter_type_item_option_select)
                    .format(filterTypeTitle, filterItem.title)
            // Before any pick here, a radio option marked selected by the facets still shows
            // checked.
            if (selectedPosition == -1) {
                holder.radioButton.isChecked = filterItem.selected
            } else {
                holder.radioButton.isChecked = isSelected
            }
            holder.radioButton.setOnClickListener {
                onRadioClicked(isSelected = isSelected, position = position)
            }
            // Copies the radio state into the model once a row has been picked here. While
            // selectedPosition is -1 the model's selected flag is kept as it is.
            if (selectedPosition != -1) filterItem.selected = isSelected
        }

        holder.itemView.setOnClickListener {
            onRowClicked(
                holder = holder,
                isSelected = isSelected,
                position = position
            )
        }
    }

    private fun onCheckboxToggled(filterItem: FilterItem, isChecked: Boolean) {
        filterItem.selected = isChecked
    }

    private fun onRadioClicked(isSelected: Boolean, position: Int) {
        // Example: tapping row 2 while selectedPosition is 2 clears item 2's flag and sets -1;
        // tapping row 3 sets 3, and the rebind marks item 3 selected and every other item
        // unselected.
        if (isSelected) filterItems[position].selected = false
        selectedPosition = if (isSelected) {
            -1
        } else {
            position
        }
        notifyDataSetChanged()
    }

    private fun onRowClicked(holder: FilterItemViewHolder, isSelected: Boolean, position: Int) {
        if (selectionTypeEnum == FilterSelectionType.CHECKBOX) {
            // Flipping the box fires its change listener, so a row tap and a box tap update the
            // model the same way.
            holder.checkBox.isChecked = !holder.checkBox.isChecked
        } else if (selectionTypeEnum == FilterSelectionType.RADIOBUTTON) {
            // Same toggle as onRadioClicked.
            if (isSelected) filterItems[position].selected = false
            selectedPosition = if (isSelected) {
                -1
            } else {
                position
            }
            // Only immediate feedback; the rebind on the next line sets the radio from
            // selectedPosition again.
            holder.radioButton.isChecked = !holder.radioButton.isChecked
            notifyDataSetChanged()
        }

    }

    private fun bindName(holder: FilterItemViewHolder, filterItem: FilterItem) {
        holder.titleView.text = filterItem.title
        if (filterItem.active) {
            holder.titleView.contentDescription =
                context.getString(R.string.cd_filter_type_item_active_filter_option_name)
                    .format(filterItem.title)
        } else {
            holder.titleView.contentDescription =
                context.getString(R.string.cd_filter_type_item_option_name)
                    .format(filterTypeTitle, filterItem.title)
        }
    }

    override fun getItemCount(): Int {
        return filterItems.size
    }

    override fun onBindViewHolder(holder: FilterItemViewHolder, position: Int) {
        val filterItem = filterItems[position]
        bindName(holder, filterItem)
        bindItemCount(holder, filterItem)
        bindSelectionControl(
            holder = holder,
            filterItem = filterItem,
            position = position
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.filter_item_row, parent, false)
        return FilterItemViewHolder(view)
    }
}
