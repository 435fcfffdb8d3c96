/*
 * Implements the bill of materials sink by passing each bill straight to the warranty repository's
 * setter, with no checks or transformation.
 */
package app.warranty.claim.usecase

import app.repair.parts.BillOfMaterials
import app.warranty.repository.WarrantyRepository

class BillOfMaterialsSinkImpl(private val warrantyClaimsRepository: WarrantyRepository) : BillOfMaterialsSink {

    override fun saveBillOfMaterials(billOfMaterials: BillOfMaterials) {
        warrantyClaimsRepository.setBillOfMaterials(billOfMaterials)
    }
}
