/*
 * Loads the repository's bill of materials and passes it on only when it holds at least one failed
 * part or generic QA code. Otherwise the Single fails with a plain Throwable carrying
 * errorMessage.
 */
package app.warranty.claim.usecase

import app.repair.parts.BillOfMaterials
import app.warranty.repository.WarrantyRepository

class SelectedBillOfMaterialsSourceImpl(
    private val warrantyClaimsRepository: WarrantyRepository
) : SelectedBillOfMaterialsSource {

    private val errorMessage = "There is no selected bill of materials items."

    override fun fetchSelectedBillOfMaterials(): io.reactivex.Single<BillOfMaterials> {

        // A bill with an empty failedParts and a null genericQaCodes fails the check, while one
        // entry in either list passes it. Errors from the repository pass through flatMap
        // untouched.
        return warrantyClaimsRepository.billOfMaterials.flatMap({ billOfMaterials ->
            if (billOfMaterials.failedParts.isNullOrEmpty().not() ||
                    billOfMaterials.genericQaCodes.isNullOrEmpty().not()
            ) {
                io.reactivex.Single.just(billOfMaterials)
            } else {
                io.reactivex.Single.error(Throwable(errorMessage))
            }
        })
    }
}
