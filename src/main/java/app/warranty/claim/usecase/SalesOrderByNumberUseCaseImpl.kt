/*
 * Loads the stored unit information, then builds a sales order item from the order number, the
 * unit's serial, the preferred branch and the selected account. PO number, job name and date are
 * left blank, and eligible parts are fetched for that item.
 */
package app.warranty.claim.usecase

import app.repair.parts.SalesOrderItem
import app.repair.parts.SalesOrderReplacementParts
import app.usecase.AccountNumberProvider
import app.usecase.StringProvider
import io.reactivex.Single

internal class SalesOrderByNumberUseCaseImpl(
    private val getPreferredBranchIdUseCase: StringProvider,
    private val getUnitInformationModelUseCase: UnitInformationModelUseCase,
    private val getUserCurrentSelectedAccountNumberUseCase: AccountNumberProvider,
    private val getEligiblePartsUseCase: SalesOrderItemPartsSource
) : SalesOrderByNumberUseCase {

    override fun getSalesOrder(salesOrderNumber: String): Single<SalesOrderReplacementParts> =
        getUnitInformationModelUseCase().flatMap { unitInformationModel ->
            val salesOrderItem = SalesOrderItem(
                poNumber = "",
                orderId = salesOrderNumber,
                jobName = "",
                branchId = getPreferredBranchIdUseCase.getString(),
                unitSerial = unitInformationModel.serialNumber,
                orderDate = "",
                customerId = getUserCurrentSelectedAccountNumberUseCase.getAccountNumber() ?: ""
            )
            // If the stored unit has no serial, the error from UnitInformationModelUseCase ends
            // the chain before this fetch. A missing account number becomes an empty customer id.
            getEligiblePartsUseCase.fetchReplacementParts(salesOrderItem)
        }
}
