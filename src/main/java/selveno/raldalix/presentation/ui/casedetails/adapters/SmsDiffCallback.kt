/*
 * Lets DiffUtil treat two SMS entries as the same row when their message texts match, and rebind
 * that row only when the whole items differ.
 */
package selveno.raldalix.presentation.ui.casedetails.adapters

import androidx.recyclerview.widget.DiffUtil
import app.raldalix.cases.SmsHistoryItem

class SmsDiffCallback : DiffUtil.ItemCallback<SmsHistoryItem>() {

    override fun areItemsTheSame(oldItem: SmsHistoryItem, newItem: SmsHistoryItem) = oldItem.message == newItem.message

    override fun areContentsTheSame(oldItem: SmsHistoryItem, newItem: SmsHistoryItem) = oldItem == newItem
}
