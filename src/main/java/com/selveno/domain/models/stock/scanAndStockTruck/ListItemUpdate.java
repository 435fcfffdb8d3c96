/*
 * Gson body for changing one list item's quantity, naming the item by list and list item ids and
 * linking it to a parent list entry.
 */
package com.selveno.domain.models.stock.scanAndStockTruck;

import com.google.gson.annotations.SerializedName;

public class ListItemUpdate {
    @SerializedName("list_id")
    public Integer listId;
    @SerializedName("list_item_id")
    public Integer listItemId;
    @SerializedName("qty")
    public Integer qty;
    @SerializedName("parent_list_id")
    public Integer parentListId;
    @SerializedName("parent_list_item_id")
    public Integer parentListItemId;
}
