package com.selveno.presentation.productSearch

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selveno.presentation.IdResources

/**
 * Row for one filter group. itemsList holds the nested list of values, whose adapter
 * FilterTypeAdapter sets and detaches.
 */
class FilterTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val titleView: TextView = itemView.findViewById(IdResources.tv_filter_type_title)
    val arrowView: ImageView = itemView.findViewById(IdResources.ib_arrow)
    val itemsList: RecyclerView = itemView.findViewById(IdResources.lv_filter_items)
}
