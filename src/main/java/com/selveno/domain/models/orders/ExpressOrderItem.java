package com.selveno.domain.models.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One line of an order: the item, its description, how many were ordered and shipped, how many
 * are in the order's current status, and the part numbers it carries.
 */
public class ExpressOrderItem implements Serializable {
    @Expose
    @SerializedName("item_number")
    public String itemNumber;
    @Expose
    @SerializedName("description")
    public String description;
    @Expose
    @SerializedName("quantity")
    public Integer quantity;
    @Expose
    @SerializedName("shipped_quantity")
    public Integer shippedQuantity;
    @Expose
    @SerializedName("status_quantity")
    public Integer statusQuantity;
    @Expose
    @SerializedName("part_numbers")
    public List<String> partNumbers;
}
