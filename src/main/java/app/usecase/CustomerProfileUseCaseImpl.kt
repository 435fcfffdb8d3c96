/*
 * Loads the customer profile only after the session's authentication signal confirms that the user
 * is authenticated.
 */
package app.usecase

import app.api.response.SessionViewModel
import com.selveno.domain.models.userInfo.CustomerProfile2
import io.reactivex.rxjava3.core.Single

class CustomerProfileUseCaseImpl(
    private val userRepository: SessionViewModel

) : CustomerProfileUseCase {

    /**
     * observeBiometricState must return non-null or this throws when called. Its boolean then
     * decides whether fetchAccountInfo runs.
     */
    override fun getCustomerProfile() =

        userRepository.observeBiometricState()!!
            .flatMap { isUserAuthenticated ->
                fetchProfileIfAuthenticated(isUserAuthenticated)
            }

    private fun fetchProfileIfAuthenticated(isUserAuthenticated: Boolean): Single<CustomerProfile2> {
        return when {
            // An unauthenticated user gets an error Single, and no account request is made.
            isUserAuthenticated.not() -> Single.error(
                Throwable("User is not authenticated")
            )

            else -> {
                userRepository.fetchAccountInfo()
            }
        }

    }

}
