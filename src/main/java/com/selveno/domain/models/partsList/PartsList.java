/*
 * Holds one row of a model's parts list as Gson reads it from snake_case keys. Every string starts
 * as "", so a missing key leaves an empty value rather than null, and every flag that is left out
 * reads as false.
 */
package com.selveno.domain.models.partsList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A part of a model's parts list, with its category and the item (productNumber) that sells it.
 */
public class PartsList {
    @SerializedName("part_number")
    @Expose
    public String partNumber = "";
    @SerializedName("description")
    @Expose
    public String description = "";
    @SerializedName("sku")
    @Expose
    public String sku = "";
    @SerializedName("product_number")
    @Expose
    public String productNumber = "";
    @SerializedName("category")
    @Expose
    public String category = "";
    @SerializedName("critical")
    @Expose
    public boolean critical;
    @SerializedName("has_supersedes")
    @Expose
    public boolean hasSupersedes;
    @SerializedName("availability")
    @Expose
    public String availability = "";
    @SerializedName("back_order")
    @Expose
    public boolean backOrder;
    /**
     * These four stock flags are private and are read only through the is… getters below. Like the
     * public flags, each is false when its key is absent.
     */
    @SerializedName("discontinued")
    @Expose
    private boolean discontinued;
    @SerializedName("non_stock")
    @Expose
    private boolean nonStock;
    @SerializedName("obsolete")
    @Expose
    private boolean obsolete;
    @SerializedName("reference_only")
    @Expose
    private boolean referenceOnly;

    public boolean isDiscontinued() {
        return discontinued;
    }

    public boolean isNonStock() {
        return nonStock;
    }

    public boolean isObsolete() {
        return obsolete;
    }

    public boolean isReferenceOnly() {
        return referenceOnly;
    }
}
