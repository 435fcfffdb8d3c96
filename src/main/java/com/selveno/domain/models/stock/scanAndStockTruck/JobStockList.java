/*
 * Gson model of one job's stock list, keyed by list and job ids, with job and scan dates and
 * timestamps, job coordinates kept as strings, and the job's entries under items.
 */
package com.selveno.domain.models.stock.scanAndStockTruck;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JobStockList {
    @SerializedName("list_id")
    public Integer listId;
    @SerializedName("job_id")
    public Integer jobId;
    @SerializedName("job_name")
    public String jobName;
    @SerializedName("job_date")
    public String jobDate;
    @SerializedName("job_timestamp")
    public String jobTimestamp;
    @SerializedName("scan_date")
    public String scanDate;
    @SerializedName("scan_timestamp")
    public String scanTimestamp;
    @SerializedName("job_latitude")
    public String jobLatitude;
    @SerializedName("job_longitude")
    public String jobLongitude;
    /**
     * Gson leaves this null, not empty, when the items key is absent from the JSON.
     */
    @SerializedName("items")
    public List<JobItem> items;
}
