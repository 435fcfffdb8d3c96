/*
 * Turns account, unit-owner, selected-part and order-verification data into the warranty request
 * and result models used by the claims flow. Optional source fields become empty strings, so the
 * built models carry non-null text. Replacement requests expand to one item per selected
 * replacement part. The verification response is wrapped in a Single that fails when it has no
 * usable entry.
 */
package app.claims

import app.repair.parts.FailedPart
import app.repair.parts.OrderVerification
import app.repair.parts.UnitInformation
import app.repair.parts.WarrantyErrorItem
import app.warranty.model.Homeowner
import app.warranty.model.NewOrderVerificationResponseBody
import app.warranty.model.QaCodeResponse
import app.warranty.model.RheemWarrantyAddress
import app.warranty.model.RheemWarrantyContractor
import app.warranty.model.RheemWarrantyErrorResponse
import app.warranty.model.RheemWarrantyItem
import com.selveno.domain.models.userInfo.Account
import io.reactivex.Single

/**
 * A null account, or any null field on it, gives empty strings. With no address, every address
 * field is an empty string rather than the address being null. The account's region becomes the
 * address state, and customerName is converted with toString.
 */
fun toCustomerInfo(account: Account?): RheemWarrantyContractor {
    val orgName = account?.orgName ?: ""
    val customerName = account?.customerName?.toString() ?: ""
    val customerAddress = account?.address

    val address = customerAddress?.let {
        val address1 = it.address1 ?: ""
        val address2 = it.address2 ?: ""
        val address3 = it.address3 ?: ""
        val city = it.city ?: ""
        val region = it.region ?: ""
        val country = it.country ?: ""
        val phone = it.phone ?: ""
        val postcode = it.postcode ?: ""
        RheemWarrantyAddress(
            address1 = address1,
            address2 = address2,
            address3 = address3,
            city = city,
            country = country,
            phone = phone,
            postcode = postcode,
            state = region
        )
    } ?: RheemWarrantyAddress(
        address1 = "",
        address2 = "",
        address3 = "",
        city = "",
        country = "",
        phone = "",
        postcode = "",
        state = ""
    )

    return RheemWarrantyContractor(
        address = address,
        orgName = orgName,
        contactPerson = customerName
    )
}

/**
 * Copies the owner's address across field by field: address1, address2 and city keep their names,
 * region becomes state and zipcode becomes postcode. The phone comes from the owner, not from the
 * address. A null owner address leaves those five fields as empty strings.
 */
fun toPersonInfo(unitInformationModel: UnitInformation): Homeowner {
    val firstName = unitInformationModel.owner.getFirstName()
    val lastName = unitInformationModel.owner.getLastName()
    val address = unitInformationModel.owner.address
    val primaryPhone = address?.address1 ?: ""
    val secondaryPhone = address?.address2 ?: ""
    val address1 = address?.city ?: ""
    val address2 = address?.region ?: ""
    val state = address?.zipcode ?: ""
    val phone = unitInformationModel.owner.getPhoneNum()

    return Homeowner(
        address = RheemWarrantyAddress(
            address1 = primaryPhone,
            address2 = secondaryPhone,
            city = address1,
            phone = phone,
            postcode = state,
            state = address2
        ),
        firstName = firstName,
        lastName = lastName
    )
}

/**
 * Produces one item per selected replacement part across all failed components, copying
 * component-level values into each item. For example, components with two and one selected parts
 * give three items. A component with no selected part adds nothing, and a component's own
 * isSelected is only copied, not filtered on. preferredBranchId is parsed with toInt, so a
 * non-numeric value throws NumberFormatException.
 */
fun toReplacementRequests(
    micronUnitItemId: String,
    preferredBranchId: String,
    selectedReplacements: List<FailedPart>,
    additionalNotes: String?,
    customerEmail: String
): List<RheemWarrantyItem> = selectedReplacements.flatMap { component ->
    component.availableReplacementParts.filter { it.isSelected }.map { part ->
        RheemWarrantyItem(
            preferredBranch = preferredBranchId.toInt(),
            poNumber = component.poNumber,
            jobName = "",
            customerEmailAddress = customerEmail,
            additionalNotes = additionalNotes.orEmpty(),
            contactName = "",
            brokenSerialNumber = component.serialNumber,
            reasonForFailure = QaCodeResponse(
                component.selectedQaCode?.description,
                component.selectedQaCode?.id,
                component.selectedQaCode?.isActive,
                component.selectedQaCode?.isPartOfGenericList
            ),
            maxLaborAmount = component.maxLabor,
            daysAfterInstallForLabor = if (component.maxLabor != null) {
                // Days after install are only sent alongside a labor limit. When maxLabor is null
                // this stays null, even if the component has a value.
                component.daysAfterInstallForLabor
            } else null,
            isSelected = component.isSelected,
            laborAmount = component.labor,
            micronItemGuid = part.micronItemGuid,
            branchId = part.branchId.toInt(),
            itemDescription = part.itemDescription,
            sanitizedTaxonomy = part.sanitizedTaxonomy,
            failedPartNumber = component.componentItemNumber,
            micronUnitGuid = micronUnitItemId,
            partType = component.partType.orEmpty(),
            serialNumberUnitItemId = micronUnitItemId,
            failedDate = "",
            replacementDate = "",
            quantity = 0,
            modelNumber = "",
            replacedManufacturer = "",
            dateInstalled = "",
            commentsForVendor = ""
        )
    }
}

fun NewOrderVerificationResponseBody.toOrderVerification(): Single<OrderVerification> {

    // the first non-null entry decides the result
    val orderVerifyItem = data?.firstOrNull { it != null }
    // Null data, an empty list, or a list holding only null entries all lead to the error branch.
    return if (orderVerifyItem != null) {

        // isMissingInfo is true only when the entry has at least one error; a null error list and
        // an empty one both count as none.
        Single.just(
            OrderVerification(
                isMissingInfo = !orderVerifyItem.errors.isNullOrEmpty(),
                rheemWarrantyErrorItems = toErrorItems(orderVerifyItem.errors)
            )
        )
    } else {
        Single.error(
            Throwable("One of the lists in the sales order validate call was either null or empty")
        )
    }
}

/**
 * A null list maps to an empty list. A null source or item guid becomes an empty string, while
 * severity and error type pass through unchanged.
 */
fun toErrorItems(errors: List<RheemWarrantyErrorResponse>?) = errors?.map {
    WarrantyErrorItem(
        errorSeverity = it.errorSeverity,
        description = it.source.orEmpty(),
        micronItemId = it.itemGuid.orEmpty(),
        errorType = it.errorType
    )
}.orEmpty()
