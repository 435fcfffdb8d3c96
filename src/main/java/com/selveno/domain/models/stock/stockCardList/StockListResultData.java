/*
 * Gson fills this with the items array of a stocking lists response, one StockListItem each.
 */
package com.selveno.domain.models.stock.stockCardList;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The customer's stocking lists.
 */
public class StockListResultData {
    @SerializedName("items")
    public List<StockListItem> items;
}
