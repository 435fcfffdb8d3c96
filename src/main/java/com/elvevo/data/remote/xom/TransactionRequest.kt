package com.elvevo.data.remote.xom

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Order
import org.simpleframework.xml.Path
import org.simpleframework.xml.Root

/**
 * The transaction the hosted payment page runs: its type and amount, the customer profile and
 * email it is for, the order with its line items, and the billing address.
 */
@Root(name = "transactionRequest")
@Order(elements = ["transactionType", "amount", "profile/customerProfileId", "order", "lineItems", "customer/email", "billTo"])
data class TransactionRequest(
    @field:Element(name = "transactionType") val transactionType: String,
    @field:Element(name = "amount") val amount: String,
    @field:Path("profile") @field:Element(name = "customerProfileId", required = false) val customerProfileId: String?,
    @field:Path("customer") @field:Element(name = "email", required = false) val email: String?,
    @field:Element(name = "billTo") val billTo: BillTo,
    @field:ElementList(name = "lineItems", entry = "lineItem", required = false) val lineItems: List<LineItem>?,
    @field:Element(name = "order") val order: OrderType
)
