/*
 * Combines three use cases into one boolean that is true only when the user is authenticated, has
 * an empty account-number list and IsUserECommerceUseCase reports true.
 */
package app.usecase

class AccountListEmptyCheckerImpl(
    private val isUserAuthenticatedUseCase: IsUserAuthenticatedUseCase,
    private val getAccountNumberListUseCase: AccountNumberListProvider,
    private val isUserECommerceUseCase: IsUserECommerceUseCase
) : AccountListEmptyChecker {
    override fun observeAccountListEmpty(): io.reactivex.rxjava3.core.Single<Boolean> {
        // value() runs when this method is called, not on subscription, so every subscriber
        // receives that same result.
        return io.reactivex.rxjava3.core.Single.just(value())
    }

    override fun value(): Boolean {
        // The && chain stops early, so the account list is fetched only for authenticated users.
        return isUserAuthenticatedUseCase.value() && getAccountNumberListUseCase.getAccountNumbers().isEmpty() && isUserECommerceUseCase.value()
    }
}
