/*
 * Displays a list of RaldalixCase rows in a RecyclerView. ListAdapter diffs each submitted list
 * with RaldalixCasesDiffCallback. onCreateViewHolder inflates one item binding per row, and
 * onBindViewHolder hands the holder the case, its one-based number and a separator flag.
 */
package selveno.raldalix.presentation.ui.cases

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.raldalix.cases.RaldalixCase
import selveno.raldalix.databinding.RaldalixCaseItemBinding
import selveno.raldalix.presentation.ui.cases.holders.RaldalixCaseItemHolder

/**
 * There is only one view type, so every holder is a RaldalixCaseViewHolder.
 */
class RaldalixCasesAdapter : ListAdapter<RaldalixCase, RecyclerView.ViewHolder>(
    RaldalixCasesDiffCallback()
) {

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        return RaldalixCaseItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        ).let {
            RaldalixCaseItemHolder(parent.context, it)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder, position: Int
    ) {
        // The separator flag compares by equality with the last item, so a row equal to the last
        // one also hides its separator. Position 0 is passed to bindCase as number 1.
        getItem(position).let { case ->
            // Every row except the last one shows a separator
            val shouldDisplaySeparator = case != getItem(itemCount - 1)
            (holder as RaldalixCaseItemHolder).bindCase(
                case, position + 1, shouldDisplaySeparator
            )
        }
    }
}
