package com.selveno.domain.models.stock;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one picked line of a replenishment request.
 */
public class RorRequestItem {
    @SerializedName("list_item_id")
    public Integer listItemId;
    @SerializedName("qty")
    public Integer qty;
}
