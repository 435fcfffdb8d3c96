package dalratro.data

import com.selveno.domain.models.branchInformation.DataBranchInformation
import dalratro.domain.DistanceToBranchUseCase
import dalratro.domain.WithinRangeChecker

class WithinRangeCheckerImpl(
    private val getDistanceToNearestBranchUseCase: DistanceToBranchUseCase,
) : WithinRangeChecker {

    /**
     * Meters; used only when the branch's maxDalratroDistance is null.
     */
    private val maxDistanceMeters = 400f

    override fun isWithinRange(dataBranchInformation: DataBranchInformation): Boolean {
        // Example: 380 m passes the default 400 but fails a branch limit of 300.
        val dist = getDistanceToNearestBranchUseCase.getDistanceMeters(dataBranchInformation)
        // The branch's own limit wins over the default one
        return dist <= (dataBranchInformation.maxDalratroDistance ?: maxDistanceMeters)
    }

}
