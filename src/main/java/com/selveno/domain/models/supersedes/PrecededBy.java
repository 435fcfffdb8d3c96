/*
 * Holds one earlier part of a supersedes chain. Each field starts as "", which Gson keeps when a
 * key is missing, though an explicit JSON null still sets the field to null.
 */
package com.selveno.domain.models.supersedes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A part that the asked part replaced.
 */
public class PrecededBy {
    @SerializedName("part_number")
    @Expose
    public String partNumber = "";
    @SerializedName("item_number")
    @Expose
    public String itemNumber = "";
    @SerializedName("heiler_number")
    @Expose
    public String heilerNumber = "";
    @SerializedName("product_id")
    @Expose
    public String productId = "";
    @SerializedName("description")
    @Expose
    public String description = "";
}
