/*
 * Tells DiffUtil how to match activity history entries: two entries count as the same row when
 * their descriptions are equal, and as unchanged only when the whole items are equal.
 */
package selveno.raldalix.presentation.ui.casedetails.adapters

import androidx.recyclerview.widget.DiffUtil
import app.raldalix.cases.ActivityHistoryItem

class ActivityHistoryDiffCallback : DiffUtil.ItemCallback<ActivityHistoryItem>() {

    override fun areItemsTheSame(oldItem: ActivityHistoryItem, newItem: ActivityHistoryItem) = oldItem.description == newItem.description

    override fun areContentsTheSame(oldItem: ActivityHistoryItem, newItem: ActivityHistoryItem) = oldItem == newItem
}
