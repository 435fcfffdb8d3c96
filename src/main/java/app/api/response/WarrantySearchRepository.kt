package app.api.response

import com.selveno.domain.models.productSearch.productSearchSuccess.ProductSearchFacets
import com.selveno.domain.models.search.warrantyEntitlement.success.EntitlementResponse
import f.a.a0.b.x
import f.a.q

interface WarrantySearchRepository {
    val productSearchService: ProductSearchFacets
    /**
     * Takes the same domain map as observeWarranty; the two differ only in returned type, x versus
     * q.
     */
    fun searchWarranty(domain: Map<String, String>): x<EntitlementResponse>
    fun observeWarranty(domain: Map<String, String>): q<EntitlementResponse>
}
