package app.claims

import app.repair.parts.SalesOrderItem
import app.warranty.model.SalesOrderResponse
import io.reactivex.Single

fun SalesOrderResponse.toSalesOrderItems(): Single<List<SalesOrderItem>> {
    val list = mutableListOf<SalesOrderItem>()
    // Null data yields a successful empty list, not an error. mincronItemNumber is always left as
    // "".
    data?.forEach { item ->
        val salesOrderItem = SalesOrderItem(
            poNumber = item.poNumber.orEmpty(),
            salesOrderNumber = item.salesOrderNumber.orEmpty(),
            jobName = item.jobName.orEmpty(),
            serialNumber = item.serialNumber.orEmpty(),
            mincronItemNumber = "",
            customerId = item.customerId.orEmpty(),
            orderDate = item.orderDate.orEmpty(),
            branchId = item.branchId
        )
        list.add(salesOrderItem)
    }
    return Single.just(list.toList())
}
