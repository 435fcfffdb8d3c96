package com.selveno.domain.models.stock;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one shipped line of a completed replenishment order.
 */
public class RorCompletedItem {
    @SerializedName("part_number")
    private String partNumber;
    @SerializedName("description")
    private String description;
    @SerializedName("quantity")
    private int quantity;
    @SerializedName("backorder_quantity")
    private int backorderQuantity;
    @SerializedName("shipping_info")
    private String shippingInfo;

    public String getPartNumber() {
        return partNumber;
    }

    public String getDescription() {
        return description;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getBackorderQuantity() {
        return backorderQuantity;
    }

    public boolean hasBackorder() {
        return backorderQuantity > 0;
    }

    /**
     * "" when the order carries none, so callers can trim it.
     */
    public String getShippingInfo() {
        return shippingInfo == null ? "" : shippingInfo;
    }
}
