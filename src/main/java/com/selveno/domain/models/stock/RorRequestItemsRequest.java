package com.selveno.domain.models.stock;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson request body carrying the picked lines of a replenishment request.
 */
public class RorRequestItemsRequest {
    @SerializedName("ror_id")
    public String rorId;
    @SerializedName("receiver_name")
    public String receiverName;
    @SerializedName("items")
    public List<RorRequestItem> items;
    @SerializedName("completed")
    public boolean completed;
}
