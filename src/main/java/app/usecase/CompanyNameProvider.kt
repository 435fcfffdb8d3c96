/*
 * Declares a one-shot Single that emits the company name string.
 */
package app.usecase

interface CompanyNameProvider {
    fun observeCompanyName(): io.reactivex.rxjava3.core.Single<String>
}
