package com.selveno.domain.models.productSearch.productSearchSuccess;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Facets of a product search: the page of products, the filter groups with their options, the
 * filters already applied (valueMaps), the query the server searched instead (autoQuery) and the
 * stock-only filter's state. Stored between screens as JSON.
 */
public class ProductSearchFacets {
    @SerializedName("products")
    @Expose
    private LinkedList<DataProductSearch> products = new LinkedList<>();
    @SerializedName("page_count")
    @Expose
    private int pageCount;
    @SerializedName("groups")
    @Expose
    public List<FacetGroup> groups;
    @SerializedName("value_maps")
    @Expose
    public List<Map<String,ValueMap>> valueMaps;
    @SerializedName("auto_query")
    @Expose
    private String autoQuery;
    @SerializedName("stock_only_enabled")
    @Expose
    private boolean stockOnlyEnabled;
    @SerializedName("stock_only_available")
    @Expose
    private boolean stockOnlyAvailable;

    public LinkedList<DataProductSearch> getProducts() {
        return products;
    }

    public int getPageCount() {
        return pageCount;
    }

    public List<FacetGroup> getSearchFacets() {
        return groups;
    }

    public String getAutoQuery() {
        return autoQuery;
    }

    public boolean isStockOnlyEnabled() {
        return stockOnlyEnabled;
    }

    public boolean isStockOnlyAvailable() {
        return stockOnlyAvailable;
    }

    /**
     * A filter group (an attribute) with the options found in the results.
     */
    public static class FacetGroup {
        @SerializedName("attribute_name")
        @Expose
        public String attributeName;
        @SerializedName("title")
        @Expose
        public String title;
        @SerializedName("options")
        @Expose
        public List<FacetOption> options;
    }

    public static class FacetOption {
        @SerializedName("title")
        @Expose
        public String title;
        @SerializedName("count")
        @Expose
        public Integer count;
        @SerializedName("category_id")
        @Expose
        public String categoryId;
    }

    /**
     * An applied filter: its title, its value and, for a category, the name to show.
     */
    public static class ValueMap {
        @SerializedName("title")
        @Expose
        public String title;
        @SerializedName("value")
        @Expose
        public String value;
        @SerializedName("display_name")
        @Expose
        public String displayName;
    }
}
