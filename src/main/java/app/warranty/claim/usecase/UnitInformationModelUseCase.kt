package app.warranty.claim.usecase

import app.warranty.claim.model.UnitInformationModel
import io.reactivex.Single

interface UnitInformationModelUseCase {

    /**
     * Called as useCase() and emits the current unit information model.
     */
    operator fun invoke(): Single<UnitInformationModel>
}
