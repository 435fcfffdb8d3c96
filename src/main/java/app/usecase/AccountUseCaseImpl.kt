/*
 * Picks one account from the customer info given by a CustomerInfoProvider. Each branch calls
 * getCustomerInfoData again instead of holding one snapshot, so every test and its result read the
 * provider separately.
 */
package app.usecase

import com.selveno.domain.models.userInfo.Account

class AccountUseCaseImpl(
    private val getCustomerInfoDataUseCase: CustomerInfoProvider
) : AccountUseCase {

    // Prefers the primary account, then the secondary one, then the first listed account.
    override fun getAccount(): Account? {
        val result: Account?

        result = when {

            // An account counts as present only when its id is non-null, so a primary account with
            // a null id falls through to the secondary one.
            getCustomerInfoDataUseCase.getCustomerInfoData()?.primaryAccount?.id != null ->

                getCustomerInfoDataUseCase.getCustomerInfoData()?.primaryAccount

            getCustomerInfoDataUseCase.getCustomerInfoData()?.secondaryAccount?.id != null ->

                getCustomerInfoDataUseCase.getCustomerInfoData()?.secondaryAccount

            // When the account list is null or empty, the result is null.
            getCustomerInfoDataUseCase.getCustomerInfoData()?.accounts.isNullOrEmpty().not() ->

                getCustomerInfoDataUseCase.getCustomerInfoData()?.accounts?.first()

            else -> null

        }

        return result
    }

}
