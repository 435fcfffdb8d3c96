/*
 * Shows a section header by putting the given string into the header text view.
 */
package app.warranty.viewholder

import androidx.recyclerview.widget.RecyclerView
import app.warranty.ui.databinding.HeaderBinding

class TitleViewHolder(private val binding: HeaderBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bindTitle(title: String) {
        binding.headerTitle.text = title
    }
}
