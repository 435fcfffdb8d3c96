/*
 * Lists SMS history entries in a RecyclerView. ListAdapter diffs submitted lists with
 * SmsDiffCallback, and each row is an SmsViewHolder over an inflated SmsItemBinding.
 */
package selveno.raldalix.presentation.ui.casedetails.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.raldalix.cases.SmsHistoryItem
import app.raldalix.ui.databinding.SmsItemBinding
import selveno.raldalix.presentation.ui.casedetails.viewholders.SmsViewHolder

class SmsAdapter : ListAdapter<SmsHistoryItem, RecyclerView.ViewHolder>(SmsDiffCallback()) {

    @Override
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = SmsItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SmsViewHolder(parent.context, binding)
    }

    @Override
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every row but the last gets a divider, because the flag is false only when position
        // equals itemCount - 1.
        val sms: SmsHistoryItem = getItem(position)
        (holder as SmsViewHolder).bind(sms, position != itemCount - 1)
    }
}
