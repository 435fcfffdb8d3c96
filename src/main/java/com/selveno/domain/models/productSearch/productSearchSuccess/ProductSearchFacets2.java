package com.selveno.domain.models.productSearch.productSearchSuccess;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the faceted search call: the facets (with the page of products) and the total count.
 */
public class ProductSearchFacets2 {
    @SerializedName("data")
    @Expose
    private ProductSearchFacets facets;
    @SerializedName("total_results")
    @Expose
    private int totalResults;

    public ProductSearchFacets getFacets() {
        return facets;
    }

    public int getTotalResults() {
        return totalResults;
    }
}
