package com.selveno.domain.models.stock;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a completed replenishment order and its shipped lines.
 */
public class RorCompletedData {
    @SerializedName("ror_id")
    public String rorId;
    @SerializedName("po_number")
    public String poNumber;
    @SerializedName("items")
    public List<RorCompletedItem> items;
}
