/*
 * Serializable Gson model of one product search hit, holding identifiers, descriptions,
 * categories, counts, an image link and flags.
 */
package app.product.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductSearchItem implements Serializable {

    @SerializedName("title")
    public String title;
    @SerializedName("mpn")
    public String mpn;
    /**
     * Boxed Integer fields are null when their key is missing, while the primitive booleans below
     * default to false.
     */
    @SerializedName("inventory")
    public Integer inventory;
    @SerializedName("item_id")
    public String itemId;
    @SerializedName("product_id")
    public String productId;
    @SerializedName("product_number")
    public String productNumber;
    @SerializedName("product_description")
    public String productDescription;
    @SerializedName("primary_category_name")
    public String primaryCategoryName;
    @SerializedName("secondary_category_name")
    public String secondaryCategoryName;
    @SerializedName("orders")
    public Integer orders;
    @SerializedName("percentage")
    public String percentage;
    @SerializedName("image_url")
    public String imageUrl;
    /**
     * Typed as String, so a JSON true or false arrives as the text "true" or "false".
     */
    @SerializedName("has_supersedes")
    public String hasSupersedes;
    @SerializedName("qty")
    public Integer qty;
    @SerializedName("reference_only")
    public boolean referenceOnly;
    @SerializedName("online_only")
    public boolean onlineOnly;

    /**
     * Has no annotation, so Gson matches it by the field name "label" and keeps the empty default
     * when that key is absent.
     */
    public String label = "";

}
