/*
 * Static lookups that each return the product id string nested in one domain type, so Java callers
 * can read ids the same way from parts lists, search items, detail holders, detail results and
 * supersession links. No method checks for null or changes the value; each reads a fixed field
 * path directly.
 */
package com.es.CEdev.utils

import app.product.model.ProductDataHolder
import app.product.model.ProductSearchItem
import com.selveno.domain.models.partsList.PartsListViewModel
import com.selveno.domain.models.productDetail.detailSuccess.SuccessResultsProductDetail
import com.selveno.domain.models.supersedes.PrecededBy
import com.selveno.domain.models.supersedes.SupersededBy
import com.selveno.domain.models.supersedes.SupersedesProduct

/**
 * A utility used to extract product IDs from various data objects.
 */
class ProductIdExtractor {

    companion object {

        /**
         * For parts-list entries the id is the part's productNumber, not a productId field.
         */
        @JvmStatic
        fun getPartsListProductId(itemPartsListDetailsResult: PartsListViewModel): String =
            itemPartsListDetailsResult.partsList.productNumber

        @JvmStatic
        fun getAssociatedProductId(productAssociated: ProductSearchItem): String = productAssociated.productId

        /**
         * Reads the id of the holder's search result.
         */
        @JvmStatic
        fun getProductDetailProductId(product: ProductDataHolder): String = product.productSearch.productId

        /**
         * The id sits inside the result's data payload.
         */
        @JvmStatic
        fun getSuccessProductId(successResultsProductDetail: SuccessResultsProductDetail): String =
            successResultsProductDetail.data.productId

        @JvmStatic
        fun getPrecededByProductId(precededBy: PrecededBy): String = precededBy.productId

        @JvmStatic
        fun getSupersededByProductId(supersededBy: SupersededBy): String = supersededBy.productId

        @JvmStatic
        fun getSupersedesProductId(supersedesProduct: SupersedesProduct): String = supersedesProduct.productId
    }
}
