/*
 * Lets DiffUtil track comments by id, so a comment keeps its row across lists, and rebinds the row
 * only when the old and new items differ.
 */
package selveno.raldalix.presentation.ui.casedetails.adapters

import androidx.recyclerview.widget.DiffUtil
import app.raldalix.cases.CaseComment

class CommentDiffCallback : DiffUtil.ItemCallback<CaseComment>() {

    override fun areItemsTheSame(oldItem: CaseComment, newItem: CaseComment) = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: CaseComment, newItem: CaseComment) = oldItem == newItem
}
