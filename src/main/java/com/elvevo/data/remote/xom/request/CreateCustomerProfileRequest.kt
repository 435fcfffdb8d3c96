package com.elvevo.data.remote.xom.request

import com.elvevo.data.remote.xom.CustomerProfile
import com.elvevo.data.remote.xom.MerchantAuthentication
import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Order
import org.simpleframework.xml.Root

/**
 * Wrapper class for the createCustomerProfileRequest
 */
@Root(name = "createCustomerProfileRequest")
@Namespace(reference = "AnetApi/xml/v1/schema/AnetApiSchema.xsd")
@Order(elements = ["merchantAuthentication", "profile"])
data class CreateCustomerProfileRequest(
    @field:Element(name = "merchantAuthentication") val merchantAuthentication: MerchantAuthentication,
    @field:Element(name = "profile") val profile: CustomerProfile
)
