package com.selveno.domain.models.stock.scanAndStockTruck;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson wrapper of the replenishment requests (shopping lists) of one stock list.
 */
public class AvailableShoppingListResult {
    @SerializedName("data")
    public List<ShoppingListItem> lists;
}
