/*
 * Lets DiffUtil match case documents by id and rebind a row only when the old and new documents
 * are not equal.
 */
package selveno.raldalix.presentation.ui.casedetails.adapters

import androidx.recyclerview.widget.DiffUtil
import app.raldalix.cases.CaseDocument

class DocumentDiffCallback : DiffUtil.ItemCallback<CaseDocument>() {

    override fun areItemsTheSame(oldItem: CaseDocument, newItem: CaseDocument) = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: CaseDocument, newItem: CaseDocument) = oldItem == newItem
}
