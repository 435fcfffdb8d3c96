/*
 * Requires account setup only for an authenticated user whose customer info marks setup pending,
 * for whom IsUserECommerceUseCase is false, and who has no account numbers.
 */
package app.usecase

import app.api.response.SessionViewModel

class AccountSetupRequirementImpl(
    private val userRepository: SessionViewModel,
    private val isUserAuthenticatedUseCase: IsUserAuthenticatedUseCase,
    private val isUserECommerceUseCase: IsUserECommerceUseCase,
    private val getAccountNumberListUseCase: AccountNumberListProvider
) : AccountSetupRequirement {
    override fun isAccountSetupRequired(): Boolean {
        // The == true test treats missing customer info or a null flag as not pending; the account
        // list is fetched last, and only if every earlier check passes.
        return isUserAuthenticatedUseCase.value() &&
                userRepository.customerInfo?.accountSetupPending == true &&
                !isUserECommerceUseCase.value() &&
                getAccountNumberListUseCase.getAccountNumbers().isEmpty()
    }
}
