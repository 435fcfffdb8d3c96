/*
 * Loads the repository's stored unit information and passes it on only when its serial number is
 * non-empty. Callers such as SalesOrderByNumberUseCaseImpl can therefore rely on having a serial.
 */
package app.warranty.claim.usecase

import app.repair.parts.UnitInformation as UnitInformationModel
import app.warranty.repository.WarrantyRepository
import io.reactivex.Single

internal class UnitInformationModelUseCaseImpl(
    private val warrantyClaimsRepository: WarrantyRepository
) : UnitInformationModelUseCase {

    override fun invoke(): Single<UnitInformationModel> =
        warrantyClaimsRepository.unitInformation.flatMap { model ->
            requireSerialNumber(model)
        }

    /**
     * An empty serial gives an error Single, never an empty model.
     */
    private fun requireSerialNumber(model: UnitInformationModel): Single<UnitInformationModel> =
        if (model.serialNumber.isNotEmpty()) {
            Single.just(model)
        } else {
            Single.error(Throwable("Unit information model's serial number is empty."))
        }
}
