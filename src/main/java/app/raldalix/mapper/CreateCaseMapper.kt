/*
 * Contract for building the case-creation request body from a CreateCaseRequest.
 */
package app.raldalix.mapper

import app.raldalix.cases.CreateCaseRequest
import app.raldalix.model.CreateRaldalixCaseRequestBody

interface CreateCaseMapper {
    fun toCaseModel(createCaseRequest: CreateCaseRequest): CreateRaldalixCaseRequestBody
}
