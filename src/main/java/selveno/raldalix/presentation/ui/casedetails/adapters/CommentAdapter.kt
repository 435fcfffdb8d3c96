/*
 * Lists case comments in a RecyclerView, diffing submitted lists with CommentDiffCallback and
 * wrapping each inflated CommentItemBinding in a CommentViewHolder.
 */
package selveno.raldalix.presentation.ui.casedetails.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.raldalix.cases.CaseComment
import app.raldalix.ui.databinding.CommentItemBinding
import selveno.raldalix.presentation.ui.casedetails.viewholders.CommentViewHolder

class CommentAdapter : ListAdapter<CaseComment, RecyclerView.ViewHolder>(CommentDiffCallback()) {

    @Override
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = CommentItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CommentViewHolder(parent.context, binding)
    }

    @Override
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // position + 1 gives a one-based comment number for the accessibility labels, so the first
        // row is comment 1. The divider flag is false only on the last row.
        val comment: CaseComment = getItem(position)
        (holder as CommentViewHolder).bind(comment, position + 1, position != itemCount - 1)
    }
}
