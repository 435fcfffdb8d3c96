package com.selveno.domain.models.productSearch.productSearchSuccess;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the product search and typeahead calls: the matching products, the facet groups of a
 * faceted search, and what else the query matches when no product does.
 */
public class SuccessResultsProductSearch implements Parcelable {
    @SerializedName("data")
    @Expose
    private List<DataProductSearch> products = new ArrayList<>();
    @SerializedName("facets")
    @Expose
    public List<ProductSearchFacets.FacetGroup> facets;
    @SerializedName("related_content")
    @Expose
    public RelatedContent relatedContent;
    @SerializedName("total_results")
    @Expose
    public int totalResults;
    @SerializedName("page_count")
    @Expose
    public int pageCount;

    public List<DataProductSearch> getProducts() {
        return products;
    }

    public void setProducts(List<DataProductSearch> products) {
        this.products = products;
    }

    public void setFacets(List<ProductSearchFacets.FacetGroup> facets) {
        this.facets = facets;
    }

    /**
     * Other kinds of content the query matches (parts lists, documents, superseded parts, serial
     * numbers, alternatives), sent with an empty product list.
     */
    public static class RelatedContent {
        @SerializedName("product_count")
        @Expose
        public int productCount;
        @SerializedName("has_alternatives")
        @Expose
        public boolean hasAlternatives;
        @SerializedName("has_documents")
        @Expose
        public boolean hasDocuments;
        @SerializedName("has_parts_list")
        @Expose
        public boolean hasPartsList;
        @SerializedName("has_supersedes")
        @Expose
        public boolean hasSupersedes;
        @SerializedName("has_serial_number")
        @Expose
        public boolean hasSerialNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The whole object travels as its JSON form, so nested lists keep their items.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<SuccessResultsProductSearch> CREATOR = new Creator<SuccessResultsProductSearch>() {
        @Override
        public SuccessResultsProductSearch createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), SuccessResultsProductSearch.class);
        }

        @Override
        public SuccessResultsProductSearch[] newArray(int size) {
            return new SuccessResultsProductSearch[size];
        }
    };
}
