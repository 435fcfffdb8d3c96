package app.api.response

import com.selveno.domain.models.productSearch.productSearchSuccess.ProductSearchFacets
import com.selveno.domain.models.search.warrantyEntitlement.success.EntitlementResponse
import io.reactivex.rxjava3.core.Single
import io.reactivex.Single

interface WarrantySearchRepository {
    val productSearchService: ProductSearchFacets
    /**
     * Takes the same domain map as observeWarranty; the two differ only in returned type, Single versus
     * Single.
     */
    fun searchWarranty(domain: Map<String, String>): Single<EntitlementResponse>
    fun observeWarranty(domain: Map<String, String>): Single<EntitlementResponse>
}
