/*
 * Binds one replacement-part row. It shows the description, or pmfItem when the description is
 * empty. Tapping the row emits that part on the shared BehaviorSubject.
 */
package app.warranty.viewholder

import androidx.recyclerview.widget.RecyclerView
import app.repair.parts.ReplacementPart
import app.warranty.ui.databinding.ReplacementPartBinding
import io.reactivex.subjects.BehaviorSubject

class ReplacementPartViewHolder(private val binding: ReplacementPartBinding,
                                private val isPartSelected: BehaviorSubject<ReplacementPart>) : RecyclerView.ViewHolder(binding.root) {


    fun bind(rheemReplacementPart: ReplacementPart) {
        val replacementPartDescription = if (rheemReplacementPart.description.isNotEmpty()) rheemReplacementPart.description else rheemReplacementPart.pmfItem
        binding.replacementPartDescription.text = replacementPartDescription

        binding.replacementPartLayout.setOnClickListener {
            isPartSelected.onNext(rheemReplacementPart)
        }
    }
}
