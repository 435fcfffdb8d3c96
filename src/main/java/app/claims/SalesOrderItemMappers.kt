/*
 * Maps every entry of a sales order search response to a SalesOrderItem, turning missing strings
 * into empty ones and passing invoiceStatus through as is. The result is always a successful
 * Single. The list holds entries in response order.
 */
package app.claims

import app.repair.parts.SalesOrderItem
import app.warranty.model.SalesOrderResponse
import io.reactivex.Single

fun SalesOrderResponse.toSalesOrderItems(): Single<List<SalesOrderItem>> {
    val list = mutableListOf<SalesOrderItem>()
    // Null data yields a successful empty list, not an error.
    data?.forEach { item ->
        val salesOrderItem = SalesOrderItem(
            poNumber = item.poNumber.orEmpty(),
            orderId = item.orderId.orEmpty(),
            jobName = item.jobName.orEmpty(),
            unitSerial = item.serialNumber.orEmpty(),
            invoiceStatus = item.invoiceStatus,
            customerId = item.customerAccount.orEmpty(),
            orderDate = item.orderDate.orEmpty(),
            branchId = item.branch.orEmpty()
        )
        list.add(salesOrderItem)
    }
    // toList hands out a new list, so the mutable builder list is not what callers receive.
    return Single.just(list.toList())
}
