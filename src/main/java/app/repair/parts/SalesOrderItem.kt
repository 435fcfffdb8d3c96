/*
 * Holds one sales order's identifying data; invoiceStatus is the only nullable field and defaults
 * to null.
 */
package app.repair.parts

data class SalesOrderItem(
    val poNumber: String,
    val orderId: String,
    val jobName: String,
    val orderDate: String,
    var unitSerial: String,
    val branchId: String,
    val customerId: String,
    val invoiceStatus: String? = null
)
