package com.selveno.domain.models.stock.scanAndStockTruck;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one outstanding job of a list: its id, name and line count.
 */
public class PendingJobItem {
    @SerializedName("job_id")
    public Integer jobId;
    @SerializedName("job_name")
    public String jobName;
    @SerializedName("count")
    public int count;
}
