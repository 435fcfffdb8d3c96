/*
 * Search result item that Gson fills from JSON and that is passed as a Parcelable. Boxed flags can
 * arrive null from JSON, and the is- and get- helpers map null to false. getProductType maps null
 * to "", so isBundle never calls a method on null. writeToParcel and CREATOR share one field order
 * that differs from the declaration order, so both must change together. getPartNumber chooses
 * between mpn, productNum and itemId by environment and by whether productNum is empty.
 */
package com.selveno.domain.models.productSearch.productSearchSuccess;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selveno.domain.models.productDetail.detailSuccess.Callouts;

import app.api.ApiConfig;
import app.model.enums.SupplierCode;

import java.util.ArrayList;
import java.util.List;

public class DataProductSearch implements Parcelable {
    @SerializedName("product_type")
    @Expose
    private String productType;

    /**
     * Parcelled in both directions but not exposed by any getter here.
     */
    @SerializedName("inventory")
    @Expose
    private Integer inventory = 0;
    @SerializedName("item_id")
    @Expose
    private String itemId = "";
    @SerializedName("product_id")
    @Expose
    private String productId = "";
    @SerializedName("title")
    @Expose
    private String title = "";
    @SerializedName("has_supersedes")
    @Expose
    private Boolean hasSupersedes = false;
    @SerializedName("image_url")
    @Expose
    private String imageUrl = "";
    @SerializedName("product_num")
    @Expose
    private String productNum = "";
    @SerializedName("mpn")
    @Expose
    private String mpn = "";
    /**
     * Unlike the other strings this has no default, so getBrandName can return null.
     */
    @SerializedName("brand_name")
    @Expose
    private String brandName;

    @SerializedName("reference_only")
    @Expose
    private Boolean referenceOnly = false;

    @Expose
    @SerializedName("online_only")
    private Boolean onlineOnly = false;

    @SerializedName("call_outs")
    @Expose
    private List<Callouts> callOuts = new ArrayList<>();

    @SerializedName("discontinued")
    @Expose
    private Boolean discontinued = false;

    @SerializedName("obsolete")
    @Expose
    private Boolean obsolete = false;

    public boolean isBundle() {
        // The match ignores case, so "Bundle" and "BUNDLE" both count. A missing type becomes ""
        // and gives false.
        return getProductType().equalsIgnoreCase("bundle");
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setMpn(String mpn) {
        this.mpn = mpn;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getProductNum() {
        return productNum;
    }

    public List<Callouts> getCallouts() {
        return callOuts;
    }

    //region methods
    public String getPartNumber() {
        // On ECM the mpn is returned. Elsewhere an empty productNum falls back to itemId:
        // productNum "" with itemId "123" gives "123", while productNum "P9" gives "P9".
        // productNum must be non-null for isEmpty.
        return ApiConfig.environment.equalsIgnoreCase(SupplierCode.ECM.toString()) ? this.mpn : (this.productNum.isEmpty() ? itemId : productNum);
    }

    public Boolean getHasSupersedes() {
        return hasSupersedes == null ? false : hasSupersedes;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isOnlineOnly() {
        return onlineOnly != null && onlineOnly;
    }

    public boolean isReferenceOnly() {
        return referenceOnly != null && referenceOnly;
    }

    public boolean isDiscontinued() {
        return discontinued != null && discontinued;
    }

    public boolean isObsolete() {
        return obsolete != null && obsolete;
    }

    @Override
    public String toString() {
        // Returns productNum alone, which may be empty; no other field appears.
        return this.productNum;
    }

    public String getItemId() {
        return itemId;
    }

    public String getMpn() {
        return mpn;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType == null ? "" : productType;
    }

    public String getTitle() {
        return title;
    }
    //endregion

    //region Parcelable
    public DataProductSearch() {

    }

    public static final Creator<DataProductSearch> CREATOR = new Creator<DataProductSearch>() {
        @Override
        public DataProductSearch createFromParcel(Parcel in) {
            DataProductSearch search = new DataProductSearch();
            // This read order must mirror writeToParcel line for line. For example, productType is
            // eighth in both even though it is declared first.
            search.inventory = (Integer) in.readValue(Integer.class.getClassLoader());
            search.itemId = (String) in.readValue(String.class.getClassLoader());
            search.productId = (String) in.readValue(String.class.getClassLoader());
            search.title = (String) in.readValue(String.class.getClassLoader());
            search.hasSupersedes = (Boolean) in.readValue(Boolean.class.getClassLoader());
            search.imageUrl = (String) in.readValue(String.class.getClassLoader());
            search.productNum = (String) in.readValue(String.class.getClassLoader());
            search.productType = (String) in.readValue(String.class.getClassLoader());
            search.mpn = (String) in.readValue(String.class.getClassLoader());
            search.brandName = (String) in.readValue(String.class.getClassLoader());
            search.referenceOnly = (Boolean) in.readValue(Boolean.class.getClassLoader());
            search.onlineOnly = (Boolean) in.readValue(Boolean.class.getClassLoader());
            // readList appends into the list that the field initializer created.
            in.readList(search.callOuts, Callouts.class.getClassLoader());
            search.discontinued = (Boolean) in.readValue(Boolean.class.getClassLoader());
            search.obsolete = (Boolean) in.readValue(Boolean.class.getClassLoader());
            return search;
        }

        @Override
        public DataProductSearch[] newArray(int size) {
            return new DataProductSearch[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each line here is paired with one read in CREATOR at the same position, so reordering
        // one without the other shifts every later field.
        dest.writeValue(this.inventory);
        dest.writeValue(itemId);
        dest.writeValue(productId);
        dest.writeValue(title);
        dest.writeValue(hasSupersedes);
        dest.writeValue(imageUrl);
        dest.writeValue(productNum);
        dest.writeValue(productType);
        dest.writeValue(mpn);
        dest.writeValue(brandName);
        dest.writeValue(referenceOnly);
        dest.writeValue(onlineOnly);
        dest.writeList(callOuts);
        dest.writeValue(discontinued);
        dest.writeValue(obsolete);
    }
//endregion
}
