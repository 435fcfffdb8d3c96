/*
 * Combines the e-commerce flag with the account-list-empty flag. A customer is e-commerce only
 * when the first flag is true and the second is false.
 */
package app.usecase

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.kotlin.Singles

class ECommerceOnlyCustomerUseCaseImpl(
    private val isUserECommerceUseCase: IsUserECommerceUseCase,
    private val isUserAWebOnlyCustomerUseCase: AccountListEmptyChecker
) : ECommerceOnlyCustomerUseCase {

    /**
     * zip waits for both Singles and fails if either one fails. For example, (true, false) maps to
     * true and (true, true) maps to false.
     */
    override fun observeECommerceOnly(): Single<Boolean> =

        Singles.zip(
            isUserECommerceUseCase.observeECommerce(),
            isUserAWebOnlyCustomerUseCase.observeAccountListEmpty()
        ).map { (isECommerce, isWebOnly) ->
            isECommerceOnlyCustomer(
                isECommerce,
                isWebOnly
            )
        }

    override fun value(): Boolean = isECommerceOnlyCustomer(
        isECommerce = isUserECommerceUseCase.value(),
        isWebOnly = isUserAWebOnlyCustomerUseCase.value()
    )

    /**
     * Both the reactive and the immediate paths use this one rule, so their answers agree.
     */
    private fun isECommerceOnlyCustomer(isECommerce: Boolean, isWebOnly: Boolean) =
        isECommerce && !isWebOnly

}
