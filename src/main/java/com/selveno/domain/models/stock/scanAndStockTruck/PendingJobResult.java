package com.selveno.domain.models.stock.scanAndStockTruck;

import com.google.gson.annotations.SerializedName;

/**
 * Gson wrapper of one inventory job.
 */
public class PendingJobResult {
    @SerializedName("data")
    public PendingJob data;
}
