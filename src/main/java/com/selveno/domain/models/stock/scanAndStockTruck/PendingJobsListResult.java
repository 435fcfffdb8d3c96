/*
 * Gson maps a response's data object into the nested Data class, whose pending_jobs array becomes
 * a list of PendingJobItem summaries.
 */
package com.selveno.domain.models.stock.scanAndStockTruck;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson wrapper of a list's outstanding jobs.
 */
public class PendingJobsListResult {
    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("pending_jobs")
        public List<PendingJobItem> pendingJobs;
    }
}
