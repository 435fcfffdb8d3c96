package com.selveno.domain.models.stock;

import com.google.gson.annotations.SerializedName;

/**
 * Gson wrapper of a completed replenishment order.
 */
public class RorCompletedDataResult {
    @SerializedName("data")
    public RorCompletedData data;
}
