/*
 * Gson fills this from a response's data object: the id of an inventory list and its scanned
 * items.
 */
package com.selveno.domain.models.stock.inventoryListItem;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The items of one inventory list.
 */
public class InventoryListItemResultData {
    @SerializedName("list_id")
    public Integer listId;
    @SerializedName("items")
    public List<ScanListItem> items;
}
