/*
 * Shows a fixed list of orders in a RecyclerView, one inflated row per order. onCreateViewHolder
 * inflates the row without attaching it to the parent and passes the adapter-wide showActions flag
 * to each holder. onBindViewHolder hands the order and click callback to the holder's bind, which
 * fills in the id, formatted total and optional PO number.
 */
package app.orders.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.orders.databinding.OrderItemBinding
import payments.ui.navigation.formatTotalAmount
import app.payment.model.Order

internal class OrderListAdapter(
        private val orders: List<Order>,
        private val onOrderInfoClick: (Order) -> Unit,
        private val showActions: Boolean
) :
        RecyclerView.Adapter<OrderListAdapter.OrderViewHolder>() {

    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
        // Reads the order by the holder's adapterPosition instead of the position argument; during
        // a normal bind the two agree.
        holder.bind(orders[holder.adapterPosition], onOrderInfoClick)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder {
        return OrderViewHolder(
                OrderItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                ),
                showActions
        )
    }

    override fun getItemCount(): Int = orders.size

    internal class OrderViewHolder(
            private val binding: OrderItemBinding,
            private val showActions: Boolean
    ) :
            RecyclerView.ViewHolder(binding.root) {
        private lateinit var order: Order

        fun bind(order: Order, onOrderInfoClick: (Order) -> Unit) {
            this.order = order
            // showActions is the same for every holder of this adapter, so when it is false the
            // info button keeps the visibility the layout gives it.
            if (showActions) {
                binding.apply {
                    infoButton.visibility = View.VISIBLE
                    // The listener captures the order passed to this bind, so after a holder is
                    // recycled and rebound a tap reports the new row's order.
                    infoButton.setOnClickListener { onOrderInfoClick(order) }
                }
            }

            binding.apply {
                orderIdText.text = order.orderId
                totalText.text = formatTotalAmount(order.total, itemView.context)

                // Both branches set visibility because a recycled holder may still carry the
                // previous row's PO state, so a null poNumber hides the field.
                if (order.poNumber != null) {
                    poNumberText.visibility = View.VISIBLE
                    poNumberText.text = order.poNumber
                } else {
                    poNumberText.visibility = View.GONE
                }
            }
        }
    }
}
