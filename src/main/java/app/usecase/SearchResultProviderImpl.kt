package app.usecase

import app.api.response.WarrantySearchRepository
import com.selveno.domain.models.productSearch.productSearchSuccess.ProductSearchFacets

class SearchResultProviderImpl(
    private val searchRepository: WarrantySearchRepository
) : SearchResultProvider {
    /**
     * A missing stored result becomes a Throwable with this message, never a null value.
     */
    override fun observeSearchResult(): f.a.a0.b.x<ProductSearchFacets> {
        return searchRepository.getProductSearchService()?.run {
            f.a.a0.b.x.m(this)
        } ?: f.a.a0.b.x.i(Throwable("FacetProductSearch model in shared preferences is null"))
    }

    /**
     * Unlike observeSearchResult, a missing result is returned as null here.
     */
    override fun value(): ProductSearchFacets? {
        return searchRepository.getProductSearchService()
    }
}
