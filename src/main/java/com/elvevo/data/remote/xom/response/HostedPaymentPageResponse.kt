package com.elvevo.data.remote.xom.response

import com.elvevo.data.remote.xom.Messages
import org.simpleframework.xml.Order
import org.simpleframework.xml.Root

@Root
@Order(elements = ["messages",
    "token"])
/**
 * Both properties default to null, so check token before using it.
 */
data class HostedPaymentPageResponse(
    var token: String? = null,
    var messages: Messages? = null
)
