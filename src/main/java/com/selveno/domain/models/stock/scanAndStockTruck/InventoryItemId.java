/*
 * Gson model holding one inventory item id read from inventory_item_id.
 */
package com.selveno.domain.models.stock.scanAndStockTruck;

import com.google.gson.annotations.SerializedName;

public class InventoryItemId {
    @SerializedName("inventory_item_id")
    public Integer inventoryItemId;
}
