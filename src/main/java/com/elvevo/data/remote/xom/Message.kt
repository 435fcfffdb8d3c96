package com.elvevo.data.remote.xom

import org.simpleframework.xml.Element
import org.simpleframework.xml.Order
import org.simpleframework.xml.Root

/**
 * One Authorize.Net message: its code (e.g. "I00001", "E00039") and its text.
 */
@Root(name = "message")
@Order(elements = ["code", "text"])
data class Message(
    @field:Element(name = "code", required = false) var code: String? = null,
    @field:Element(name = "text", required = false) var text: String? = null
)
