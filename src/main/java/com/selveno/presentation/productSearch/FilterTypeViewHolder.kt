/*
 * Holds the views of one filter group row: the title, the expand arrow, and the nested list into
 * which FilterTypeAdapter places the group's value adapter.
 */
package com.selveno.presentation.productSearch

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.es.CEdev.R

class FilterTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val titleView: TextView = itemView.findViewById(R.id.tv_filter_type_title)
    val arrowView: ImageView = itemView.findViewById(R.id.ib_arrow)
    val itemsList: RecyclerView = itemView.findViewById(R.id.lv_filter_items)
}
