package com.selveno.domain.models.stock.stockCardList;

import com.google.gson.annotations.SerializedName;
import com.selveno.domain.models.stock.RorListItem;

import java.util.List;

/**
 * Gson wrapper of one replenishment request's lines.
 */
public class ShoppingListDetailsResult {
    @SerializedName("data")
    public List<RorListItem> data;
}
