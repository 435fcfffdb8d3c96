package app.usecase

/**
 * Source for contractor-assist messages.
 */
interface ContractorAssistSource {
    fun observeContractorAssist(): f.a.a0.b.x<String>
}
