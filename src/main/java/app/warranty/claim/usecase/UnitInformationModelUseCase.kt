/*
 * Declares loading the stored unit information as a callable.
 */
package app.warranty.claim.usecase

import app.repair.parts.UnitInformation as UnitInformationModel
import io.reactivex.Single

interface UnitInformationModelUseCase {

    operator fun invoke(): Single<UnitInformationModel>
}
