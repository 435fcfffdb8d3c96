/*
 * Contract for fetching status, building a user label and clearing stored vehicle info.
 */
package dalratro.domain

import android.content.Context
import app.dalratro.DalratroStatus
import app.dalratro.DalratroStatusRequest
import io.reactivex.rxjava3.core.Single

interface DalratroStatusSource {

    fun fetchStatus(dalratroStatusRequest: DalratroStatusRequest): Single<DalratroStatus>

    fun getUserLabel(): String

    /**
     * bookingState may be null.
     */
    fun clearVehicleInfo(context: Context, bookingState: String?)
}
