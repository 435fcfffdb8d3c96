package com.elvevo.data.remote.xom

import org.simpleframework.xml.Element
import org.simpleframework.xml.Order
import org.simpleframework.xml.Root

/**
 * The billing name and address shown prefilled on the hosted payment page.
 */
@Root(name = "billTo")
@Order(elements = ["firstName", "lastName", "address", "city", "state", "zip", "country"])
data class BillTo(
    @field:Element(name = "firstName", required = false) val firstName: String?,
    @field:Element(name = "lastName", required = false) val lastName: String?,
    @field:Element(name = "address") val addressLineOne: String,
    @field:Element(name = "city") val city: String,
    @field:Element(name = "state") val region: String,
    @field:Element(name = "zip") val postcode: String,
    @field:Element(name = "country") val country: String
)
