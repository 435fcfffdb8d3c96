/*
 * Identifies sales order items by poNumber regardless of case, so "ab1" and "AB1" count as the
 * same item. Contents are compared by equality.
 */
package app.warranty.list

import androidx.recyclerview.widget.DiffUtil
import app.repair.parts.SalesOrderItem

class SalesOrderItemDiffCallback : DiffUtil.ItemCallback<SalesOrderItem>() {
    override fun areContentsTheSame(oldItem: SalesOrderItem, newItem: SalesOrderItem): Boolean {
        return oldItem == newItem
    }

    override fun areItemsTheSame(oldItem: SalesOrderItem, newItem: SalesOrderItem): Boolean {
        return oldItem.poNumber.equals(newItem.poNumber, ignoreCase = true)
    }
}
