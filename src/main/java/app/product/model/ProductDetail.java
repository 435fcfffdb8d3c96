/*
 * Gson model of one product's detail: identifiers, description, image link, feature flags and
 * branch availability. Only the image URL and the short description have getters.
 */
package app.product.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ProductDetail {

    /**
     * Each field starts with a non-null default. A missing key keeps that default, but an explicit
     * JSON null makes Gson set the field to null.
     */
    @SerializedName("product_num")
    @Expose
    private String productNum = "";
    @SerializedName("item_mpn")
    @Expose
    private String mpn = "";

    @SerializedName("item_id")
    @Expose
    private String itemId = "";

    @SerializedName("short_description")
    @Expose
    private String shortDescription = "";

    @SerializedName("image_url")
    @Expose
    private String imageUrl = "";

    /**
     * A boxed Boolean, so an explicit JSON null leaves null here, and unboxing it would throw.
     */
    @SerializedName("has_specs")
    @Expose
    private Boolean hasSpecs = false;

    @SerializedName("has_supersedes_history")
    @Expose
    private Boolean hasSupersedesHistory = false;

    @SerializedName("has_documents")
    @Expose
    private Boolean hasDocuments = false;

    @SerializedName("has_parts_list")
    @Expose
    private Boolean hasPartsList = false;

    @SerializedName("has_hazardous_materials")
    @Expose
    private Boolean hasHazardousMaterials = false;

    @SerializedName("has_ahri_certifications")
    @Expose
    private Boolean hasAhriCertifications = false;

    /**
     * The wildcard element type makes Gson read entries as generic maps, lists, strings or
     * numbers.
     */
    @SerializedName("branch_availability")
    @Expose
    private List<?> branchAvailability = new ArrayList<>();

    public String getImageUrl() {
        return imageUrl;
    }

    public String getShortDescription() {
        return shortDescription;
    }
}
