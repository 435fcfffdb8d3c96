/*
 * Shows filter groups as rows, each with a nested list of the group's values handled by a
 * FilterAdapter. Binding sets the title, then the nested adapter, then the arrow, then the row
 * click, and each step depends on whether the group is active or expanded. A row click flips the
 * model's isExpanded flag and rebinds that row. When a row is recycled, the selection in its
 * nested adapter is saved under the group title and the adapter is removed, so a later bind builds
 * a fresh adapter that starts from that saved selection.
 */
package com.selveno.presentation.productSearch

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.es.CEdev.R
import org.koin.java.KoinJavaComponent

class FilterTypeAdapter constructor(private val filterTypes: List<FilterTypeModel>)
    : RecyclerView.Adapter<FilterTypeViewHolder>() {

    private val context: Context by KoinJavaComponent.inject(Context::class.java)

    /**
     * -1 (RecyclerView.NO_POSITION) means nothing selected. Handed to newly built nested adapters
     * whose group has no saved selection.
     */
    private var selectedPosition = -1

    /**
     * Selection copied out of recycled nested adapters, kept per group title.
     */
    private val selectedPositions = mutableMapOf<String, Int>()

    override fun getItemCount(): Int {
        return filterTypes.size
    }

    override fun onBindViewHolder(holder: FilterTypeViewHolder, position: Int) {
        val filterType = filterTypes[position]
        // Active groups always show their values; other groups show them only while expanded.
        val shouldDisplayItems = filterType.isActiveFilter || filterType.isExpanded

        bindTitle(holder, filterType)
        bindItems(holder, filterType, shouldDisplayItems)
        updateExpandIcon(holder, filterType, shouldDisplayItems)
        bindItemView(holder, filterType, shouldDisplayItems, position)
    }

    override fun onViewRecycled(holder: FilterTypeViewHolder) {
        super.onViewRecycled(holder)

        // 'unbind' the adapter which is already bound to the recycled view
        val fta = holder.itemsList.adapter as FilterAdapter
        val cs = fta.selectedPosition
        // The key is the title text bindTitle put on the row, which is the same filterTitle that
        // bindItems looks up. Groups that share a title also share one saved entry.
        selectedPositions[holder.titleView.text.toString()] = cs
        // A null adapter makes bindItems build a new one for the next group bound to this holder.
        // Otherwise the holder would keep the previous group's values, because bindItems only
        // replaces a missing, foreign or empty adapter.
        holder.itemsList.adapter = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterTypeViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.product_filter_type, parent, false)

        return FilterTypeViewHolder(v)
    }

    private fun bindTitle(holder: FilterTypeViewHolder, filterType: FilterTypeModel) {
        holder.titleView.text = filterType.filterTitle
    }

    private fun bindItems(holder: FilterTypeViewHolder, filterType: FilterTypeModel, shouldDisplayItems: Boolean) {
        // Don't replace adapter unnecessarily
        val adapter = holder.itemsList.adapter
        // A FilterAdapter that already has items is kept. Because onViewRecycled clears the
        // adapter, a new one is built only on the first bind after creation or recycling.
        if (adapter == null || adapter !is FilterAdapter || adapter.itemCount == 0) {
            holder.itemsList.apply {
                layoutManager = LinearLayoutManager(context)
                itemAnimator = DefaultItemAnimator().apply { supportsChangeAnimations = false }

                // The starting selection is the position saved for this title, else
                // selectedPosition, which is -1 (nothing selected).
                this.adapter = FilterAdapter(filterType.filterTitle, filterType.filterItems, filterType.filterSelectionType,
                    selectedPositions[filterType.filterTitle.toString()] ?: selectedPosition)
            }
        }

        holder.itemsList.visibility = if (shouldDisplayItems) View.VISIBLE else View.GONE
    }

    private fun updateExpandIcon(holder: FilterTypeViewHolder, filterType: FilterTypeModel, shouldDisplayItems: Boolean) {
        // The arrow is made visible first because a holder reused from an active group may still
        // have it hidden.
        holder.arrowView.visibility = View.VISIBLE
        if (shouldDisplayItems) {
            // Active filter cannot be expanded or collapsed
            if (filterType.isActiveFilter) {
                holder.arrowView.visibility = View.GONE
            } else {
                holder.arrowView.setImageResource(R.drawable.ic_arrow_expanded)
            }
        } else {
            holder.arrowView.setImageResource(R.drawable.ic_arrow_collapsed)
        }

        holder.arrowView.contentDescription = String.format(context.getString(R.string.cd_filter_type_expandable), filterType.filterTitle)
    }

    private fun bindItemView(holder: FilterTypeViewHolder, filterType: FilterTypeModel, shouldDisplayItems: Boolean, position: Int) {
        holder.itemView.apply {
            // The row's activated state follows whether its values are shown.
            isActivated = shouldDisplayItems

            // Active filter cannot be expanded or collapsed
            contentDescription = if (filterType.isActiveFilter) {
                this@FilterTypeAdapter.context.getString(R.string.cd_active_filter)
            } else {
                String.format(this@FilterTypeAdapter.context.getString(R.string.cd_filter_type_view), filterType.filterTitle)
            }

            setOnClickListener {
                filterType.isExpanded = !filterType.isExpanded
                // Rebinding this row recomputes shouldDisplayItems from the flipped flag, which
                // updates list visibility, the arrow image and activated state together.
                notifyItemChanged(position)
            }
        }
    }
}
