/*
 * Contract for turning a case-creation response into a CaseCreated result or null.
 */
package app.raldalix.mapper

import app.raldalix.cases.CaseCreated
import app.raldalix.model.CreateRaldalixCaseResponse

interface CaseResponseMapper {
    fun toCaseResult(response: CreateRaldalixCaseResponse?): CaseCreated?
}
