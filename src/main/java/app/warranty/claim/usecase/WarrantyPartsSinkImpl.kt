/*
 * Implements the warranty parts sink by passing the replacement parts to the repository as a
 * credit-memo draft, unchanged and unchecked.
 */
package app.warranty.claim.usecase

import app.repair.parts.SalesOrderReplacementParts
import app.warranty.repository.WarrantyRepository

class WarrantyPartsSinkImpl(private val warrantyClaimsRepository: WarrantyRepository) : WarrantyPartsSink {

    override fun saveReplacementParts(salesOrderReplacementParts: SalesOrderReplacementParts) {
        warrantyClaimsRepository.setCreditMemoDraft(salesOrderReplacementParts)
    }
}
