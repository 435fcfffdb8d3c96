/*
 * Reports whether contractor assist is currently active.
 */
package app.usecase

interface ContractorAssistStatusUseCase {

    fun isContractorAssist(): Boolean
}
