package app.usecase

import com.selveno.domain.models.productSearch.productSearchSuccess.ProductSearchFacets

interface SearchResultProvider {
    /**
     * Source for the stored product search facets.
     */
    fun observeSearchResult(): f.a.a0.b.x<ProductSearchFacets>
    fun value(): ProductSearchFacets?
}
