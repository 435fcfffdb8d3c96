/*
 * Holds the views of one filter value row, looked up once when the holder is built so that binding
 * can reuse them; every row carries both a check box and a radio button.
 */
package com.selveno.presentation.productSearch

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.recyclerview.widget.RecyclerView
import com.es.CEdev.R

class FilterItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val titleView: TextView = itemView.findViewById(R.id.tv_filter_item_title)
    val quantityView: TextView = itemView.findViewById(R.id.tv_item_quantity)
    val checkBox: AppCompatCheckBox = itemView.findViewById(R.id.cbSelection)
    val radioButton: AppCompatRadioButton = itemView.findViewById(R.id.rbSelection)
}
