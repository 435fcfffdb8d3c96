package app.api.response

import com.selveno.domain.models.productSearch.productSearchSuccess.ProductSearchFacets
import com.selveno.domain.models.search.warrantyEntitlement.success.EntitlementResponse
import io.reactivex.rxjava3.core.Single

interface WarrantySearchRepository {
    fun getProductSearchService(): ProductSearchFacets?
    /**
     * Takes the same domain map as observeWarranty; the two differ only in returned type, RxJava 3 Single versus
     * RxJava 2 Single.
     */
    fun searchWarranty(domain: Map<String, String>): Single<EntitlementResponse>
    fun observeWarranty(domain: Map<String, String>): io.reactivex.Single<EntitlementResponse>
}
