/*
 * Matches ReplacementPartItem entries for DiffUtil. Headers match by title and part rows by the
 * part's itemId, and items of different kinds never match. Contents are compared by equality.
 */
package app.warranty.list

import androidx.recyclerview.widget.DiffUtil

class ReplacementPartDiffCallback : DiffUtil.ItemCallback<ReplacementPartItem>() {
    override fun areContentsTheSame(oldItem: ReplacementPartItem, newItem: ReplacementPartItem): Boolean {
        return oldItem == newItem
    }

    override fun areItemsTheSame(oldItem: ReplacementPartItem, newItem: ReplacementPartItem): Boolean {
        // No else branch is needed while the sealed class has just these two subclasses. Adding
        // one stops this when from compiling until it is handled.
        return when (oldItem) {
            is ReplacementPartItem.ReplacementPartRowItem -> {
                newItem is ReplacementPartItem.ReplacementPartRowItem &&
                        oldItem.replacementPart.itemId == newItem.replacementPart.itemId
            }
            is ReplacementPartItem.Header -> {
                newItem is ReplacementPartItem.Header &&
                        oldItem.title == newItem.title
            }
        }
    }
}
