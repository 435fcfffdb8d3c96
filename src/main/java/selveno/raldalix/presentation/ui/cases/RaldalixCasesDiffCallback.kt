/*
 * Tells DiffUtil that two cases are the same row when their caseId matches, and unchanged only
 * when the whole objects are equal.
 */
package selveno.raldalix.presentation.ui.cases

import androidx.recyclerview.widget.DiffUtil
import app.raldalix.cases.RaldalixCase

class RaldalixCasesDiffCallback : DiffUtil.ItemCallback<RaldalixCase>() {

    override fun areItemsTheSame(oldItem: RaldalixCase, newItem: RaldalixCase) =
        oldItem.caseId == newItem.caseId

    override fun areContentsTheSame(oldItem: RaldalixCase, newItem: RaldalixCase) =
        oldItem == newItem
}
