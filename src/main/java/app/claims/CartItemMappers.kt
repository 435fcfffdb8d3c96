/*
 * Builds the cart request from a sales order item, renaming unitSerial and orderId.
 */
package app.claims

import app.repair.parts.SalesOrderItem
import app.warranty.model.SalesWithBillOfMaterialRequest

fun SalesOrderItem.toCartItem() = SalesWithBillOfMaterialRequest(
    branchId = branchId,
    customerId = customerId,
    serialNumber = unitSerial,
    salesOrder = orderId
)
