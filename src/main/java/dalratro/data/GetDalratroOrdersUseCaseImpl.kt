/*
 * Gathers the request fields from five providers and sends them to DalratroRepository as one
 * orders request, returning the repository's Single unchanged. All values are read when getOrders
 * is called, not when the Single is subscribed. So resubscribing the same Single cannot pick up a
 * changed email, branch or date.
 */
package dalratro.data

import app.dalratro.DalratroPickUpGetRequest
import app.data.remote.model.DalratroOrdersResponse
import app.usecase.AccountNumberListProvider
import app.usecase.RegionCodeProvider
import app.usecase.UserEmailUseCase
import dalratro.domain.DalratroRepository
import dalratro.domain.GetDalratroOrdersUseCase
import dalratro.domain.MinDateProvider
import dalratro.domain.NearestBranchProvider
import io.reactivex.rxjava3.core.Single

class GetDalratroOrdersUseCaseImpl(
    private val dalratroRepository: DalratroRepository,
    private val getNearestBranchInformationUseCase: NearestBranchProvider,
    private val getUserEmailUseCase: UserEmailUseCase,
    private val getRegionCodeUseCase: RegionCodeProvider,
    private val getAccountNumberListUseCase: AccountNumberListProvider,
    private val getMinDateForDalratroOrdersApiUseCase: MinDateProvider,
) : GetDalratroOrdersUseCase {

    override fun getOrders(): Single<DalratroOrdersResponse> {
        // A missing nearest branch or a null branchId sends an empty string instead of failing.
        val branchId = getNearestBranchInformationUseCase.getNearestBranch()?.branchId ?: ""
        val emailId = getUserEmailUseCase.value()
        val accountNumbers = getAccountNumberListUseCase.getAccountNumbers()
        // MinDateProviderImpl, for one, gives the stored date-time shifted by -1 on
        // Calendar.MONTH.
        val minDate = getMinDateForDalratroOrdersApiUseCase.getMinDate()
        val regionCode = getRegionCodeUseCase.getRegionCode()
        // Arguments are positional, so their order must match the DalratroPickUpGetRequest
        // constructor.
        val request = DalratroPickUpGetRequest(
            branchId,
            emailId,
            accountNumbers,
            minDate,
            regionCode
        )
        return dalratroRepository.getDalratroOrders(request)
    }

}
