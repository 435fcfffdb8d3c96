package com.elvevo.data.remote.xom

import org.simpleframework.xml.Element
import org.simpleframework.xml.Order
import org.simpleframework.xml.Root

/**
 * The merchant's API login id and transaction key, sent with every Authorize.Net request.
 */
@Root(name = "merchantAuthentication")
@Order(elements = ["name", "transactionKey"])
data class MerchantAuthentication(
    @field:Element(name = "name") val name: String,
    @field:Element(name = "transactionKey") val transactionKey: String
)
