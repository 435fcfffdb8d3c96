/*
 * Returns the store notice's observeMessages Single unchanged, so its timing and errors reach
 * callers as they are.
 */
package app.usecase

import app.api.response.StoreNotice

class ContractorAssistSourceImpl(
    private val contractorAssistController: StoreNotice
) : ContractorAssistSource {
    override fun observeContractorAssist(): io.reactivex.rxjava3.core.Single<String> {
        return contractorAssistController.observeMessages()
    }
}
