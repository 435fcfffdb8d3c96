package com.selveno.domain.models.stock;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson response to a replenishment order: the requests it created, one per supplier.
 */
public class RorResult {
    @SerializedName("data")
    public List<com.selveno.domain.models.stock.scanAndStockTruck.ShoppingListItem> data;
}
