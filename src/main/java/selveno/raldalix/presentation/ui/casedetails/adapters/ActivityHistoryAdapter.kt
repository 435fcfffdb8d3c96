/*
 * Feeds activity history entries into a RecyclerView, and ListAdapter diffs each submitted list
 * with ActivityHistoryDiffCallback. Each row is inflated from ActivityHistoryItemBinding and
 * wrapped in an ActivityHistoryViewHolder, which bind then fills.
 */
package selveno.raldalix.presentation.ui.casedetails.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.raldalix.cases.ActivityHistoryItem
import app.raldalix.ui.databinding.ActivityHistoryItemBinding
import selveno.raldalix.presentation.ui.casedetails.viewholders.ActivityHistoryViewHolder

class ActivityHistoryAdapter : ListAdapter<ActivityHistoryItem, RecyclerView.ViewHolder>(ActivityHistoryDiffCallback()) {

    @Override
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ActivityHistoryItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ActivityHistoryViewHolder(parent.context, binding)
    }

    @Override
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The divider flag is false only for the last position, so with three items rows 0 and 1
        // show a divider and row 2 does not.
        val activityHistoryItem: ActivityHistoryItem = getItem(position)
        (holder as ActivityHistoryViewHolder).bind(activityHistoryItem, position != itemCount - 1)
    }

}
