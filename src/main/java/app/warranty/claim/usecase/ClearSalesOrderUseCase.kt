/*
 * Declares resetting the stored sales order draft.
 */
package app.warranty.claim.usecase

interface ClearSalesOrderUseCase {
    fun clearSalesOrder()
}
