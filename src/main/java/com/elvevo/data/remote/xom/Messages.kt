package com.elvevo.data.remote.xom

import org.simpleframework.xml.Element
import org.simpleframework.xml.Order
import org.simpleframework.xml.Root

/**
 * The result of an Authorize.Net request: "Ok" or "Error", with the message that tells why.
 */
@Root(name = "messages")
@Order(elements = ["resultCode", "message"])
data class Messages(
    @field:Element(name = "resultCode", required = false) var resultCode: String? = null,
    @field:Element(name = "message", required = false) var message: Message? = null
)
