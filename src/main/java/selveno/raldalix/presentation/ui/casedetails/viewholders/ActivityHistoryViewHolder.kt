/*
 * Renders one activity history entry. bind shows the title, subtitle and description only when
 * they are non-blank, falls back to the N_A string for a null timestamp, and links a tap on the
 * row container to toggleExpanded. Because holders are reused, every branch sets visibility and
 * the listener explicitly.
 */
package selveno.raldalix.presentation.ui.casedetails.viewholders

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.raldalix.cases.ActivityHistoryItem
import app.raldalix.ui.R
import app.raldalix.ui.databinding.ActivityHistoryItemBinding

class ActivityHistoryViewHolder(
    private val context: Context,
    private val binding: ActivityHistoryItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * The current maxLines is the state. Exactly 4 means collapsed, so it expands to unlimited
     * lines without an ellipsis. Any other value collapses back to four lines ending in an
     * ellipsis.
     */
    private fun toggleExpanded(view: View) {
        if (binding.descriptionText.maxLines == 4) {
            binding.descriptionText.maxLines = Int.MAX_VALUE
            binding.descriptionText.ellipsize = null
        } else {
            binding.descriptionText.maxLines = 4
            binding.descriptionText.ellipsize = TextUtils.TruncateAt.END
        }
    }

    fun bind(activityHistoryItem: ActivityHistoryItem, showDivider: Boolean) {
        binding.timestampText.text = activityHistoryItem.timestamp ?: context.getText(R.string.N_A)
        if (!activityHistoryItem.title.isNullOrBlank()) {
            binding.titleText.text = activityHistoryItem.title
            binding.titleText.visibility = View.VISIBLE
        } else {
            binding.titleText.visibility = View.GONE
        }

        if (!activityHistoryItem.subtitle.isNullOrBlank()) {
            binding.subtitleText.text = activityHistoryItem.subtitle
            binding.subtitleText.visibility = View.VISIBLE
        } else {
            binding.subtitleText.visibility = View.GONE
        }

        if (!activityHistoryItem.description.isNullOrBlank()) {
            binding.descriptionText.text = activityHistoryItem.description
            binding.descriptionText.visibility = View.VISIBLE
            // Resetting to the collapsed preview on each bind makes a recycled holder that was
            // expanded for another entry start out collapsed.
            binding.descriptionText.maxLines = 4
            binding.descriptionText.ellipsize = TextUtils.TruncateAt.END
            binding.container.setOnClickListener(::toggleExpanded)
        } else {
            binding.descriptionText.visibility = View.GONE
            // With no description there is nothing to expand, so a listener left from a previous
            // entry is removed.
            binding.container.setOnClickListener(null)
        }

        if (showDivider) {
            binding.divider.visibility =View.VISIBLE
        } else {
            binding.divider.visibility = View.GONE
        }
    }
}
