package com.selveno.domain.models.stock;

import com.google.gson.annotations.SerializedName;

import app.api.StockCodeFormatter;

/**
 * Gson model of one line of a replenishment request, with the quantities still to pick and
 * already picked.
 */
public class RorListItem {
    @SerializedName("list_item_id")
    public Integer listItemId;
    @SerializedName("product_num")
    public String productNum;
    @SerializedName("product_name")
    public String productName;
    @SerializedName("sequence")
    public Integer sequence;
    @SerializedName("qty")
    public Integer qty;
    @SerializedName("picked_qty")
    public Integer pickedQty;
    public String sortKey;

    public void updateSortKey() {
        sortKey = StockCodeFormatter.formatCode(qty, listItemId, sequence, productNum);
    }
}
