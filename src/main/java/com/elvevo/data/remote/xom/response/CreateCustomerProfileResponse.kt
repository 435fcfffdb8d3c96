/*
 * Holds a parsed createCustomerProfileResponse XML reply. Simple XML copies each optional element
 * into a nullable field, and any element the payload omits stays null. @Order fixes the sequence
 * of the elements when the object is written back out as XML.
 */
package com.elvevo.data.remote.xom.response

import com.elvevo.data.remote.xom.Messages
import org.simpleframework.xml.Element
import org.simpleframework.xml.Order
import org.simpleframework.xml.Root

/**
 * Wrapper class for the createCustomerProfileResponse
 */
@Root
@Order(
    elements = [
        "messages",
        "customerProfileId",
        "customerPaymentProfileIdList",
        "customerShippingAddressIdList",
        "validationDirectResponseList"]
)
/**
 * The three list fields are mapped as plain strings, not as collections of ids.
 */
data class CreateCustomerProfileResponse(
    @field:Element(required=false) var messages: Messages? = null,
    @field:Element(required=false) var customerProfileId: String? = null,
    @field:Element(required=false) var customerPaymentProfileIdList: String? = null,
    @field:Element(required=false) var customerShippingAddressIdList: String? = null,
    @field:Element(required=false) var validationDirectResponseList: String? = null
)
