/*
 * Lists SalesOrderItem entries with a single row kind, diffed by SalesOrderItemDiffCallback. Every
 * row holder is given the shared itemSubject.
 */
package app.warranty.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.repair.parts.SalesOrderItem
import app.warranty.ui.databinding.SalesOrderItemBinding
import app.warranty.viewholder.SalesOrderItemViewHolder

class SalesOrderItemAdapter : ListAdapter<SalesOrderItem, RecyclerView.ViewHolder>(SalesOrderItemDiffCallback()) {
    /**
     * A PublishSubject holds no value, so subscribers receive only items emitted after they
     * subscribe.
     */
    val itemSubject: io.reactivex.subjects.PublishSubject<SalesOrderItem> = io.reactivex.subjects.PublishSubject.create()

    override fun getItemViewType(position: Int): Int {
        // With a single view type, every holder is a SalesOrderItemViewHolder, and the cast in
        // onBindViewHolder always holds.
        return 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        with(holder as SalesOrderItemViewHolder) {
            bind(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SalesOrderItemViewHolder(
            parent.context,
            SalesOrderItemBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            itemSubject
        )
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {

    }

    override fun getItemCount(): Int {
        return super.getItemCount()
    }
}
