/*
 * Copies each field of a create-case request one to one into the request body; only names change,
 * firstName and lastName becoming contactFirstName and contactLastName.
 */
package app.raldalix.mapper

import app.raldalix.cases.CreateCaseRequest
import app.raldalix.model.CreateRaldalixCaseRequestBody

class CreateCaseMapperImpl : CreateCaseMapper {

    override fun toCaseModel(createCaseRequest: CreateCaseRequest): CreateRaldalixCaseRequestBody {
        // No value is checked or altered here; whatever the request holds goes into the body
        // unchanged.
        return CreateRaldalixCaseRequestBody(
            email = createCaseRequest.email,
            caseDescription = createCaseRequest.caseDescription,
            viewName = createCaseRequest.viewName,
            contactFirstName = createCaseRequest.firstName,
            contactLastName = createCaseRequest.lastName,
            erpAccountNumber = createCaseRequest.erpAccountNumber,
            companyName = createCaseRequest.companyName,
            serialNumber = createCaseRequest.serialNumber,
            modelNumber = createCaseRequest.modelNumber,
            phoneNumber = createCaseRequest.phoneNumber,
            regionCode = createCaseRequest.regionCode
        )
    }
}
