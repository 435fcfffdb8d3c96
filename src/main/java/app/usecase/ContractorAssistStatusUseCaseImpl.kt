/*
 * Reads the isEnabled flag of the injected StoreNotice on every call.
 */
package app.usecase

import app.api.response.StoreNotice

class ContractorAssistStatusUseCaseImpl(
    private val contractorAssistRepository: StoreNotice
) : ContractorAssistStatusUseCase {

    override fun isContractorAssist(): Boolean = contractorAssistRepository.isEnabled


}
