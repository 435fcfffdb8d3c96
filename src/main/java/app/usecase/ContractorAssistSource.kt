/*
 * Declares a Single that emits a contractor assist message string.
 */
package app.usecase

interface ContractorAssistSource {
    fun observeContractorAssist(): io.reactivex.rxjava3.core.Single<String>
}
