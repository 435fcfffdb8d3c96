/*
 * Gson request body naming stock lists and an email address, with a from and to date range, all
 * sent as strings.
 */
package com.selveno.domain.models.stock.scanAndStockTruck;

import com.google.gson.annotations.SerializedName;

public class EmailListRequest {
    @SerializedName("list_ids")
    public String listIds;
    @SerializedName("email_address")
    public String emailAddress;
    @SerializedName("from_date")
    public String fromDate;
    @SerializedName("to_date")
    public String toDate;
}
