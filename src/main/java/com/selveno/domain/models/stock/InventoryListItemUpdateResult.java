package com.selveno.domain.models.stock;

import com.google.gson.annotations.SerializedName;
import com.selveno.domain.models.stock.inventoryListItem.ScanListItem;

/**
 * Gson response to an inventory list item update: the item as saved.
 */
public class InventoryListItemUpdateResult {
    @SerializedName("data")
    public ScanListItem data;
}
