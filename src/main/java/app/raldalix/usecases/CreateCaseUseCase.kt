/*
 * Contract for opening a new case from contact and product details, where model number and serial
 * number may be null.
 */
package app.raldalix.usecases

import app.raldalix.cases.CaseCreated
import io.reactivex.rxjava3.core.Single

interface CreateCaseUseCase {
    fun createCase(
        caseDescription: String,
        firstName: String,
        lastName: String,
        companyName: String,
        modelNumberText: String?,
        serialNumberText: String?,
        phoneNumber: String
    ): Single<CaseCreated>
}
