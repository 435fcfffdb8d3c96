/*
 * Loads a bill of materials in two steps: it first obtains unit information, then queries the
 * warranty repository with that unit's serial number plus the selected account number, preferred
 * branch id, vendor and the product filter flag. The result is the repository's Single, so its
 * errors and those of the unit-information Single reach the subscriber unchanged.
 */
package app.warranty.claim.usecase

import app.usecase.AccountNumberProvider
import app.usecase.StringProvider
import app.repair.parts.BillOfMaterials
import app.warranty.repository.WarrantyRepository
import com.es.CEdev.utils.WarrantyUtils

class BillOfMaterialsSourceImpl(
    private val warrantyClaimsRepository: WarrantyRepository,
    private val getUserCurrentSelectedAccountNumberUseCase: AccountNumberProvider,
    private val getPreferredBranchIdUseCase: StringProvider,
    private val getUnitInformationModelUseCase: UnitInformationModelUseCase,
    private val vendor: String = WarrantyUtils.brandName
) : BillOfMaterialsSource {

    override fun fetchBillOfMaterials(
            showOnlyEcomProducts: Boolean
    ): io.reactivex.Single<BillOfMaterials> {

        // The account number and branch id are read inside flatMap, once unit information arrives,
        // not when this method is called.
        return getUnitInformationModelUseCase().flatMap { unitInformationModel ->
            warrantyClaimsRepository.findBillOfMaterials(
                    unitInformationModel.serialNumber,
                    getUserCurrentSelectedAccountNumberUseCase.getAccountNumber(),
                    getPreferredBranchIdUseCase.getString(),
                    vendor,
                    showOnlyEcomProducts
            )
        }
    }
}
