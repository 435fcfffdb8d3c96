/*
 * Shows replacement parts under section headers and diffs updates with
 * ReplacementPartDiffCallback. A header or row holder is created from each item's type number, and
 * every row holder receives the same replacementSubject.
 */
package app.warranty.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.repair.parts.ReplacementPart
import app.warranty.ui.databinding.HeaderBinding
import app.warranty.ui.databinding.ReplacementPartBinding
import app.warranty.viewholder.ReplacementPartViewHolder
import app.warranty.viewholder.TitleViewHolder
import io.reactivex.subjects.BehaviorSubject

class ReplacementPartsAdapter : ListAdapter<ReplacementPartItem, RecyclerView.ViewHolder>(ReplacementPartDiffCallback()) {
    /**
     * Created without a default value, so subscribers get nothing until a part is pushed. After
     * that, each new subscriber immediately receives the most recent part.
     */
    val replacementSubject = BehaviorSubject.create<ReplacementPart>()

    override fun getItemViewType(position: Int): Int {
        return getItem(position).type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        when (item) {
            is ReplacementPartItem.Header -> {
                (holder as TitleViewHolder).bindTitle(item.title)
            }
            is ReplacementPartItem.ReplacementPartRowItem -> {
                (holder as ReplacementPartViewHolder).bind(item.replacementPart)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Only type 1 is tested, so type 2 and any other value build a row holder. A new item
            // kind needs its own branch here and in onBindViewHolder.
            1 -> TitleViewHolder(
                HeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
            else -> ReplacementPartViewHolder(
                ReplacementPartBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                replacementSubject
            )
        }
    }
}
