/*
 * Tells DiffUtil how FailedPartItem lists line up between updates. Identity depends on the item's
 * kind plus a key, and contents use data-class equality.
 */
package app.warranty.list

import androidx.recyclerview.widget.DiffUtil

class FailedPartDiffCallback : DiffUtil.ItemCallback<FailedPartItem>() {
    override fun areContentsTheSame(oldItem: FailedPartItem, newItem: FailedPartItem): Boolean {
        // PlaceholderItem is an object, so equality for it reduces to identity.
        return oldItem == newItem
    }

    override fun areItemsTheSame(oldItem: FailedPartItem, newItem: FailedPartItem): Boolean {
        // A row matches by componentItemNumber alone, so a part whose other fields change is
        // rebound in place instead of being removed and reinserted. Items of different kinds never
        // match.
        return when (oldItem) {
            FailedPartItem.PlaceholderItem -> {
                newItem is FailedPartItem.PlaceholderItem
            }

            is FailedPartItem.FailedPartRowItem -> {
                newItem is FailedPartItem.FailedPartRowItem &&
                        oldItem.failedPart.componentItemNumber == newItem.failedPart.componentItemNumber
            }

            is FailedPartItem.Header -> {
                newItem is FailedPartItem.Header &&
                        oldItem.title == newItem.title
            }
        }
    }
}
