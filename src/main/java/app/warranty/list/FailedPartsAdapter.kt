/*
 * Renders a search placeholder, section headers and failed-part rows in one list, choosing a
 * holder from each item's type number and diffing updates with FailedPartDiffCallback. The
 * Filterable goes only to the search holder, and loadingSubject is shared by every row holder.
 * Recycling releases each holder's Rx subscriptions.
 */
package app.warranty.list

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filterable
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.warranty.ui.databinding.FailedPartBinding
import app.warranty.ui.databinding.FailedPartsBinding
import app.warranty.ui.databinding.HeaderBinding
import app.warranty.viewholder.FailedPartViewHolder
import app.warranty.viewholder.PartSearchViewHolder
import app.warranty.viewholder.TitleViewHolder
import io.reactivex.subjects.BehaviorSubject

class FailedPartsAdapter(
    private val filterable: Filterable
) : ListAdapter<FailedPartItem, RecyclerView.ViewHolder>(FailedPartDiffCallback()) {

    /**
     * The same instance goes to every FailedPartViewHolder. A BehaviorSubject replays its latest
     * value, starting at false, to each new subscriber.
     */
    val loadingSubject = BehaviorSubject.createDefault(false)

    override fun getItemViewType(position: Int): Int {
        // The item's type is the view type, so the 0, 1 and else branches in onCreateViewHolder
        // must stay in step with FailedPartItem's type values.
        return getItem(position).type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItem(position)) {
            // The placeholder needs no per-position data, because its holder gets the Filterable
            // at creation.
            FailedPartItem.PlaceholderItem -> { }
            is FailedPartItem.Header -> {
                (holder as TitleViewHolder).bindTitle(item.title)
            }
            is FailedPartItem.FailedPartRowItem -> {
                (holder as FailedPartViewHolder).bind(item.failedPart)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Type 0 builds the search holder and type 1 a header. Type 2 and any other value fall
            // to else and build a row holder.
            0 -> PartSearchViewHolder(
                parent.context,
                filterable,
                FailedPartsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )

            1 -> TitleViewHolder(
                HeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )

            else -> FailedPartViewHolder(
                FailedPartBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                loadingSubject
            )
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Subscriptions are released on recycle so a reused view drops its earlier streams; row
        // holders clear theirs.
        if(holder is PartSearchViewHolder){
            holder.getFilterDisposable().dispose()
        }

        if(holder is FailedPartViewHolder){
            holder.getDisposables().clear()
        }
    }
}
