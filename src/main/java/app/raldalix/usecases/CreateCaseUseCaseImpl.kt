/*
 * Builds and submits a new case request. It stores the phone number and reads the region code,
 * user email and account id from injected providers. It then fills a CreateCaseRequest with the
 * caller's fields plus a fixed view name and returns the repository's Single.
 */
package app.raldalix.usecases

import app.usecase.PhoneNumberSaver
import app.usecase.RegionCodeProvider
import app.usecase.UserEmailUseCase
import app.usecase.UserIdProvider
import app.raldalix.cases.CaseCreated
import app.raldalix.cases.CreateCaseRequest
import app.raldalix.repository.RaldalixRepository
import io.reactivex.rxjava3.core.Single

class CreateCaseUseCaseImpl(
    private val raldalixRepository: RaldalixRepository,
    private val getUserCurrentAccountNumberUseCase: UserIdProvider,
    private val getUserEmailUseCase: UserEmailUseCase,
    private val savePhoneNumberUseCase: PhoneNumberSaver,
    private val getRegionCodeUseCase: RegionCodeProvider
) : CreateCaseUseCase {

    override fun createCase(
        caseDescription: String,
        firstName: String,
        lastName: String,
        companyName: String,
        modelNumberText: String?,
        serialNumberText: String?,
        phoneNumber: String
    ): Single<CaseCreated> {
        // Runs as soon as createCase is called, before any subscription, so the number is saved
        // even if the returned Single is never subscribed or fails.
        savePhoneNumberUseCase.savePhoneNumber(phoneNumber)
        // Null or blank codes become null, e.g. " " -> null and "US" -> "US", so the request never
        // carries a blank region code.
        val regionCode = getRegionCodeUseCase.getRegionCode().let { regionCode ->
            if (regionCode.isNullOrBlank()) null else regionCode
        }

        // Email and account id are read here at call time, not when the Single is subscribed.
        return raldalixRepository.createCase(
            CreateCaseRequest(
                email = getUserEmailUseCase.value(),
                caseDescription = caseDescription,
                viewName = "Raldalix",
                firstName = firstName,
                lastName = lastName,
                erpAccountNumber = getUserCurrentAccountNumberUseCase.getUserId(),
                companyName = companyName,
                phoneNumber = phoneNumber,
                modelNumber = modelNumberText,
                serialNumber = serialNumberText,
                regionCode = regionCode
            )
        )
    }

    companion object
}
