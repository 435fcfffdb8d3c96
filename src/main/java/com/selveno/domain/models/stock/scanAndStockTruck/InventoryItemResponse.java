/*
 * Gson envelope whose data key wraps a single inventory item id.
 */
package com.selveno.domain.models.stock.scanAndStockTruck;

import com.google.gson.annotations.SerializedName;

public class InventoryItemResponse {
    @SerializedName("data")
    public InventoryItemId data;
}
