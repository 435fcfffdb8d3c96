/*
 * Gives null unless the response carries a non-blank salesforce case id; otherwise it copies the
 * errors and wasSuccessful, which becomes false when absent.
 */
package app.raldalix.mapper

import app.raldalix.cases.CaseCreated
import app.raldalix.model.CreateRaldalixCaseResponse

class CaseResponseMapperImpl : CaseResponseMapper {

    override fun toCaseResult(response: CreateRaldalixCaseResponse?): CaseCreated? {
        val id = response?.data?.salesforceCase?.id

        return if (id.isNullOrBlank()) {
            null
        } else {
            CaseCreated(id, response?.data?.salesforceCase?.wasSuccessful?:false, response?.data?.salesforceCase?.errors)
        }
    }
}
