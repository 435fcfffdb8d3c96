/*
 * Clears the selected parts by storing a bill of materials with two empty lists in the repository.
 */
package app.warranty.claim.usecase

import app.repair.parts.BillOfMaterials
import app.warranty.repository.WarrantyRepository

internal class ClearSelectedPartsUseCaseImpl(
    private val warrantyClaimsRepository: WarrantyRepository
) : ClearSelectedPartsUseCase {

    override fun clearSelectedParts() {
        warrantyClaimsRepository.setBillOfMaterials(BillOfMaterials(emptyList(), emptyList()))
    }
}
