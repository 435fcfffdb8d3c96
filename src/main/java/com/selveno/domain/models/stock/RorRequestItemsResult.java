package com.selveno.domain.models.stock;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson response to picked lines: the request's lines as they now stand.
 */
public class RorRequestItemsResult {
    @SerializedName("data")
    public List<RorListItem> data;
}
