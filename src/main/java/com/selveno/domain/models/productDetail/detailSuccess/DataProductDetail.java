/*
 * Product detail model that Gson fills from JSON and that is passed between Android components as
 * a Parcelable. Strings default to empty and flags to false, so keys missing from the JSON keep
 * those defaults. writeToParcel and CREATOR must handle the same fields in the same order. specs,
 * prop65 and hasAhriCertifications are not parcelled, so after a round trip they come back as
 * null, empty and false. The helper getters pick the part number by environment, turn null flags
 * into false and flatten specs into an ordered map.
 */
package com.selveno.domain.models.productDetail.detailSuccess;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

import app.api.ApiConfig;
import app.model.enums.SupplierCode;
import app.product.model.ProductSearchItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataProductDetail implements Parcelable {
    //region properties
    @SerializedName("specs")
    @Expose
    public Object specs = null;

    @SerializedName("product_num")
    @Expose
    public String productNum = "";

    @SerializedName("product_name")
    @Expose
    public String productName = "";

    @SerializedName("brand_name")
    @Expose
    public String brandName = "";

    @SerializedName("mpn")
    @Expose
    public String mpn = "";

    @SerializedName("item_id")
    @Expose
    public String itemId = "";

    @SerializedName("product_id")
    @Expose
    public String productId = "";

    @SerializedName("long_description")
    @Expose
    public String longDescription = "";

    @SerializedName("short_description")
    @Expose
    public String shortDescription = "";

    @SerializedName("attributes")
    @Expose
    public ProductAttributes attributes = new ProductAttributes();

    @SerializedName("image_url")
    @Expose
    public String imageUrl = "";

    @SerializedName("has_supersedes")
    @Expose
    public boolean hasSupersedes = false;

    @SerializedName("has_documents")
    @Expose
    public boolean hasDocuments = false;

    @SerializedName("has_specs")
    @Expose
    public boolean hasSpecs = false;

    @SerializedName("has_parts_list")
    @Expose
    public boolean hasPartsList = false;

    @Expose
    @SerializedName("has_ahri_certifications")
    public Boolean hasAhriCertifications = false;

    /**
     * Kept boxed so a JSON null can land here; getReferenceOnly and getOnlineOnly map null to
     * false.
     */
    @SerializedName("reference_only")
    @Expose
    private Boolean referenceOnly = false;

    @Expose
    @SerializedName("online_only")
    private Boolean onlineOnly = false;

    /**
     * Initialised to an empty list so that readList in CREATOR has a list to append into.
     */
    @SerializedName("call_outs")
    @Expose
    private List<Callouts> callOuts = new ArrayList<>();

    /**
     * Null when the key is missing from the JSON; getBundleProducts hides this by returning an
     * empty list.
     */
    @SerializedName("bundle_product_id")
    @Expose
    private List<ProductSearchItem> bundleProductIds;

    @SerializedName("prop_65")
    @Expose
    public String prop65 = "";

    //endregion

    //region Parcelable
    public DataProductDetail() {

    }

    public static final Creator<DataProductDetail> CREATOR = new Creator<DataProductDetail>() {
        @Override
        public DataProductDetail createFromParcel(Parcel in) {
            DataProductDetail detail = new DataProductDetail();
            // Parcel values come back in the order they were written, so this sequence must mirror
            // writeToParcel exactly. A new field has to be added at the same position in both
            // places.
            detail.productNum = (String) in.readValue(String.class.getClassLoader());
            detail.productName = (String) in.readValue(String.class.getClassLoader());
            detail.brandName = (String) in.readValue(String.class.getClassLoader());
            detail.mpn = (String) in.readValue(String.class.getClassLoader());
            detail.itemId = (String) in.readValue(String.class.getClassLoader());
            detail.productId = (String) in.readValue(String.class.getClassLoader());
            detail.longDescription = (String) in.readValue(String.class.getClassLoader());
            detail.shortDescription = (String) in.readValue(String.class.getClassLoader());
            detail.attributes = (ProductAttributes) in.readValue(ProductAttributes.class.getClassLoader());
            detail.imageUrl = (String) in.readValue(String.class.getClassLoader());
            detail.hasSupersedes = (Boolean) in.readValue(Boolean.class.getClassLoader());
            detail.hasDocuments = (Boolean) in.readValue(Boolean.class.getClassLoader());
            detail.hasSpecs = (Boolean) in.readValue(Boolean.class.getClassLoader());
            detail.hasPartsList = (Boolean) in.readValue(Boolean.class.getClassLoader());
            detail.referenceOnly = (Boolean) in.readValue(Boolean.class.getClassLoader());
            detail.onlineOnly = (Boolean) in.readValue(Boolean.class.getClassLoader());
            // readList appends into the list that the field initializer created, rather than
            // replacing it.
            in.readList(detail.callOuts, Callouts.class.getClassLoader());
            // the bundle list is null by default, so give readList a list to fill
            detail.bundleProductIds = new ArrayList<>();
            in.readList(detail.bundleProductIds, ProductSearchItem.class.getClassLoader());
            return detail;
        }

        @Override
        public DataProductDetail[] newArray(int size) {
            return new DataProductDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(productNum);
        dest.writeValue(productName);
        dest.writeValue(brandName);
        dest.writeValue(mpn);
        dest.writeValue(itemId);
        dest.writeValue(productId);
        dest.writeValue(longDescription);
        dest.writeValue(shortDescription);
        // writeValue accepts only types that Parcel knows, such as Parcelable or Serializable, so
        // ProductAttributes must be one of these or this call throws.
        dest.writeValue(attributes);
        dest.writeValue(imageUrl);
        dest.writeValue(hasSupersedes);
        dest.writeValue(hasDocuments);
        dest.writeValue(hasSpecs);
        dest.writeValue(hasPartsList);
        dest.writeValue(referenceOnly);
        dest.writeValue(onlineOnly);
        dest.writeList(callOuts);
        dest.writeList(bundleProductIds);
    }

    //endregion

    //region methods
    public String getProductNumber() {
        // On the ECM environment the mpn is returned, and elsewhere productNum. Because the
        // comparison ignores case, an environment of "ecm" with mpn "X1" returns "X1".
        return ApiConfig.environment.equalsIgnoreCase(SupplierCode.ECM.toString()) ? this.mpn : this.productNum;
    }

    public Boolean getOnlineOnly() {
        return onlineOnly == null ? false : onlineOnly;
    }

    public Boolean getReferenceOnly() {
        return referenceOnly == null ? false : referenceOnly;
    }

    public List<Callouts> getCallouts() {
        return callOuts;
    }

    /**
     * Gson stores a JSON array of objects held in an Object field as an ArrayList of
     * LinkedTreeMap, and this method merges those maps into one insertion-ordered map. A key that
     * repeats overwrites the earlier value but keeps its first position:
     * [{"a":"1"},{"b":"2","a":"3"}] gives a=3, b=2. specs must have that shape, or the casts throw
     * ClassCastException. A null specs gives an empty map.
     */
    public LinkedHashMap<String, String> getSpecsMap() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        if (specs != null) {
            ArrayList list= (ArrayList) specs;
            for(int i=0; i<list.size(); i++){
                LinkedTreeMap<String, String> map1=(LinkedTreeMap)list.get(i);
                for(Map.Entry mapEntry:map1.entrySet())
                {
                    String keys=(String) mapEntry.getKey();
                    map.put(keys,map1.get(keys));
                }
            }
        }
        return map;
    }

    /**
     * When there is no bundle list, a new empty list is returned and not stored, so adding to it
     * changes nothing on this object.
     */
    public List<ProductSearchItem> getBundleProducts() {
        return this.bundleProductIds == null ? new ArrayList<>() : bundleProductIds;
    }
    //endregion
}
