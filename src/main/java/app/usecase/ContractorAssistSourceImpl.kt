package app.usecase

import app.api.response.StoreNotice

class ContractorAssistSourceImpl(
    private val contractorAssistController: StoreNotice
) : ContractorAssistSource {
    /**
     * Returns the StoreNotice message source directly, with no mapping or fallback.
     */
    override fun observeContractorAssist(): f.a.a0.b.x<String> {
        return contractorAssistController.observeMessages()
    }
}
