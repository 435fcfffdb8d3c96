/*
 * Declares access to stored product search facets, either as a Single or as a nullable value.
 */
package app.usecase

import com.selveno.domain.models.productSearch.productSearchSuccess.ProductSearchFacets

interface SearchResultProvider {
    fun observeSearchResult(): io.reactivex.rxjava3.core.Single<ProductSearchFacets>
    fun value(): ProductSearchFacets?
}
