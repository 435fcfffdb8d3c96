/*
 * Shows case documents in a RecyclerView and reports which one the user picks. Every
 * DocumentViewHolder created here gets the same BehaviorSubject, so a tap on any row emits that
 * document there, and callers subscribe through getDocumentSelectedSubject.
 */
package selveno.raldalix.presentation.ui.casedetails.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.raldalix.cases.CaseDocument
import app.raldalix.ui.databinding.DocumentItemBinding
import io.reactivex.rxjava3.subjects.BehaviorSubject
import selveno.raldalix.presentation.ui.casedetails.viewholders.DocumentViewHolder

class DocumentAdapter : ListAdapter<CaseDocument, RecyclerView.ViewHolder>(DocumentDiffCallback()) {

    /**
     * Being a BehaviorSubject, it replays the most recent selected document to each new
     * subscriber, so a subscriber that joins after a tap still receives that document.
     */
    private val documentSelectedSubject: BehaviorSubject<CaseDocument> = BehaviorSubject.create()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = DocumentItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return DocumentViewHolder(parent.context, binding, documentSelectedSubject)
    }

    fun getDocumentSelectedSubject(): BehaviorSubject<CaseDocument> {
        return documentSelectedSubject
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val document: CaseDocument = getItem(position)
        (holder as DocumentViewHolder).bind(document)
    }

}
