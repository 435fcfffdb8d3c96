package com.elvevo.data.remote.xom.request

import com.elvevo.data.remote.xom.MerchantAuthentication
import com.elvevo.data.remote.xom.Setting
import com.elvevo.data.remote.xom.TransactionRequest
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Order
import org.simpleframework.xml.Root

/**
 * Wrapper class for the getHostedPaymentPageRequest: asks for the token of a hosted payment page
 * for the transaction, shown with the given settings.
 */
@Root(name = "getHostedPaymentPageRequest")
@Namespace(reference = "AnetApi/xml/v1/schema/AnetApiSchema.xsd")
@Order(elements = ["merchantAuthentication", "refId", "transactionRequest", "hostedPaymentSettings"])
data class GetHostedPaymentPageRequest(
    @field:Element(name = "merchantAuthentication") val merchantAuthentication: MerchantAuthentication,
    @field:Element(name = "refId", required = false) val refId: String?,
    @field:Element(name = "transactionRequest") val transactionRequest: TransactionRequest,
    @field:ElementList(name = "hostedPaymentSettings", entry = "setting") val hostedPaymentSettings: List<Setting>
)
