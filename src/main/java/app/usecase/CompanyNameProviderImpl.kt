/*
 * Emits the session's store code as the company name, or fails the Single when getStoreCode
 * returns null.
 */
package app.usecase

import app.api.response.SessionViewModel

class CompanyNameProviderImpl(
    private val userRepository: SessionViewModel
) : CompanyNameProvider {
    override fun observeCompanyName(): io.reactivex.rxjava3.core.Single<String> {
        // getStoreCode is read once, when this method is called, not again on each subscription.
        return userRepository.getStoreCode()?.run {
            io.reactivex.rxjava3.core.Single.just(this)
        } ?: io.reactivex.rxjava3.core.Single.error(Throwable("The company name was null"))
    }
}
