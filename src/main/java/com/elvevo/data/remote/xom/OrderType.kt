package com.elvevo.data.remote.xom

import org.simpleframework.xml.Element
import org.simpleframework.xml.Order
import org.simpleframework.xml.Root

/**
 * The transaction's order: its invoice number and description.
 */
@Root(name = "order")
@Order(elements = ["invoiceNumber", "description"])
data class OrderType(
    @field:Element(name = "invoiceNumber") val invoiceNumber: String,
    @field:Element(name = "description") val description: String
)
