/*
 * Fetches check-in status through DalratroRepository, clears stored vehicle info there, and builds
 * a display label from the current user id.
 */
package dalratro.data

import android.content.Context
import app.usecase.UserIdUseCase
import app.dalratro.DalratroStatus
import app.dalratro.DalratroStatusRequest
import dalratro.domain.DalratroRepository
import dalratro.domain.DalratroStatusSource
import io.reactivex.rxjava3.core.Single

/**
 * Thin adapter over DalratroRepository; only the user label is built here.
 */
class DalratroStatusSourceImpl(
    private val dalratroPickupRepository: DalratroRepository,
    private val getUserIdUseCase: UserIdUseCase,
) : DalratroStatusSource {

    override fun fetchStatus(dalratroStatusRequest: DalratroStatusRequest): Single<DalratroStatus> {
        return dalratroPickupRepository.fetchStatus(dalratroStatusRequest)
    }

    override fun getUserLabel(): String {
        // The id is appended after a fixed prefix, so an id of 42 gives "Guest: 42".
        return "Guest: " + getUserIdUseCase.value()
    }

    /**
     * bookingState may be null and is passed on unchanged.
     */
    override fun clearVehicleInfo(context: Context, bookingState: String?) {
        dalratroPickupRepository.clearVehicleInfo(context, bookingState)
    }
}
