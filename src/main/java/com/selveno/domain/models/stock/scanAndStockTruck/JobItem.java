/*
 * Gson model of one job item: its id, its quantity, and the parent list and list item it links to.
 */
package com.selveno.domain.models.stock.scanAndStockTruck;

import com.google.gson.annotations.SerializedName;

public class JobItem {
    @SerializedName("job_item_id")
    public Integer jobItemId;
    @SerializedName("parent_list_id")
    public Integer parentListId;
    @SerializedName("parent_list_item_id")
    public Integer parentListItemId;
    @SerializedName("qty")
    public Integer qty;
}
