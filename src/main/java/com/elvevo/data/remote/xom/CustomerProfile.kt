package com.elvevo.data.remote.xom

import org.simpleframework.xml.Element
import org.simpleframework.xml.Order
import org.simpleframework.xml.Root

/**
 * The customer profile to create at Authorize.Net: the merchant's id for the customer and the email.
 */
@Root(name = "profile")
@Order(elements = ["merchantCustomerId", "email"])
data class CustomerProfile(
    @field:Element(name = "merchantCustomerId") val merchantCustomerId: String,
    @field:Element(name = "email", required = false) val email: String?
)
