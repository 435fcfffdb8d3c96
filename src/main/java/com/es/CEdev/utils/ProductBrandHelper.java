package com.es.CEdev.utils;

import com.selveno.domain.models.productDetail.detailSuccess.SuccessResultsProductDetail;
import com.selveno.domain.models.productSearch.productSearchSuccess.DataProductSearch;

/**
 * The brand a product is searched with: its brand name, or "" when it has none.
 */
public class ProductBrandHelper {

    public static String getBrandFromResults(SuccessResultsProductDetail productDetail) {
        String brand = productDetail.getData().brandName;
        return brand == null ? "" : brand;
    }

    public static String getSearchName(DataProductSearch product) {
        String brand = product.getBrandName();
        return brand == null ? "" : brand;
    }
}
