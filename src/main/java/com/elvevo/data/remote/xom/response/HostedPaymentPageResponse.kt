/*
 * Parses a hosted payment page reply into an optional token and status messages; when written,
 * messages comes before token.
 */
package com.elvevo.data.remote.xom.response

import com.elvevo.data.remote.xom.Messages
import org.simpleframework.xml.Element
import org.simpleframework.xml.Order
import org.simpleframework.xml.Root

@Root
@Order(elements = ["messages",
    "token"])
data class HostedPaymentPageResponse(
    @field:Element(required=false) var token: String? = null,
    @field:Element(required=false) var messages: Messages? = null
)
