/*
 * Request body Gson serializes to update one inventory list item. The primitive list and item ids
 * are always written; the boxed counts and branch fields can be null, and default Gson leaves null
 * fields out.
 */
package com.selveno.domain.models.stock;

import com.google.gson.annotations.SerializedName;

/**
 * Gson request body for updating one inventory list item's counts.
 */
public class InventoryListItemUpdateRequest {
    @SerializedName("list_id")
    public int listId;
    @SerializedName("list_item_id")
    public int listItemId;
    @SerializedName("qty_in_stock")
    public Integer qtyInStock;
    @SerializedName("qty_ordered")
    public Integer qtyOrdered;
    @SerializedName("branch_code")
    public String branchCode;
    @SerializedName("branch_id")
    public Integer branchId;
    @SerializedName("reserved_qty")
    public Integer reservedQty;
}
