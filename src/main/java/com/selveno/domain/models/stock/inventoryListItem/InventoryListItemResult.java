package com.selveno.domain.models.stock.inventoryListItem;

import com.google.gson.annotations.SerializedName;

/**
 * Gson wrapper of one inventory list's items.
 */
public class InventoryListItemResult {
    @SerializedName("data")
    public InventoryListItemResultData data;
}
