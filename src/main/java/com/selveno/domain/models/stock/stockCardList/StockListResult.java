package com.selveno.domain.models.stock.stockCardList;

import com.google.gson.annotations.SerializedName;

/**
 * Gson wrapper of the customer's stocking lists.
 */
public class StockListResult {
    @SerializedName("data")
    public StockListResultData data;
}
