/*
 * Collects the user's primary and sub-account numbers as strings and looks for any of them in the
 * code list from ExcludedItemCodesSource. The answer is worked out at call time and wrapped in an
 * already-completed Single.
 */
package app.warranty.claim.usecase

import app.usecase.CustomerInfoProvider
import io.reactivex.Single

internal class AccountAuthorizationUseCaseImpl(
    private val getCustomerInfoDataUseCase: CustomerInfoProvider,
    private val getPoNumberErpNumbersUseCase: ExcludedItemCodesSource
) : AccountAuthorizationUseCase {

    /** True when any of the user's account numbers appears in the ERP number list. */
    override fun isAccountAuthorized(): Single<Boolean> {
        val customerInfoData = getCustomerInfoDataUseCase.getCustomerInfoData()
        // With no customer info or account, Kotlin's toString on null puts the text null into the
        // list.
        val subCustomerAccountNumbers = mutableListOf(
            customerInfoData?.account?.accountNumber.toString()
        )
        customerInfoData?.accounts?.map { b2bCustomerModel ->
            subCustomerAccountNumbers.add(b2bCustomerModel.accountNumber.toString())
        }
        val exclusionCustomerList = getPoNumberErpNumbersUseCase.excludedItemCodes
        exclusionCustomerList.forEach { customerNumber ->
            if (subCustomerAccountNumbers.contains(customerNumber)) {
                // Returns on the first match. For example, accounts 100 and 200 checked against
                // the list [200] give true.
                return Single.just(true)
            }
        }
        return Single.just(false)
    }
}
