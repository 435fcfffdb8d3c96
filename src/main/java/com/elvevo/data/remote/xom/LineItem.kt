package com.elvevo.data.remote.xom

import org.simpleframework.xml.Element
import org.simpleframework.xml.Order
import org.simpleframework.xml.Root

/**
 * One line of the transaction: an order paid for, with its quantity and amounts.
 */
@Root(name = "lineItem")
@Order(elements = ["itemId", "name", "description", "quantity", "unitPrice", "taxable", "totalAmount"])
data class LineItem(
    @field:Element(name = "itemId") val itemId: String,
    @field:Element(name = "name") val name: String,
    @field:Element(name = "description") val description: String,
    @field:Element(name = "quantity") val quantity: String,
    @field:Element(name = "unitPrice") val unitPrice: String,
    @field:Element(name = "taxable", required = false) val taxable: String?,
    @field:Element(name = "totalAmount") val totalAmount: String
)
