/*
 * Reads product search facets from the warranty search repository; observeSearchResult wraps them
 * in a Single that fails when they are absent, while value returns them directly and may return
 * null.
 */
package app.usecase

import app.api.response.WarrantySearchRepository
import com.selveno.domain.models.productSearch.productSearchSuccess.ProductSearchFacets

class SearchResultProviderImpl(
    private val searchRepository: WarrantySearchRepository
) : SearchResultProvider {
    override fun observeSearchResult(): io.reactivex.rxjava3.core.Single<ProductSearchFacets> {
        // The facets are read once, when this method is called; a null result becomes a failed
        // Single, not an empty one.
        return searchRepository.getProductSearchService()?.run {
            io.reactivex.rxjava3.core.Single.just(this)
        } ?: io.reactivex.rxjava3.core.Single.error(Throwable("FacetProductSearch model in shared preferences is null"))
    }

    override fun value(): ProductSearchFacets? {
        return searchRepository.getProductSearchService()
    }
}
