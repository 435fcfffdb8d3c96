/*
 * One entry of the coverage object's extended list, read by Gson; getStatus turns a missing status
 * into "" so callers can compare it without a null check.
 */
package com.selveno.domain.models.search.warrantyEntitlement.success;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CoverageRecord {
    @Expose
    @SerializedName("coverage_type")
    public String coverageType;
    @Expose
    @SerializedName("coverage_description")
    public String coverageDescription;
    @Expose
    @SerializedName("start_date")
    public String startDate;
    @Expose
    @SerializedName("end_date")
    public String endDate;

    @Expose
    @SerializedName("status")
    public String status;

    public String getStatus() {
        return status == null ? "" : status;
    }
}
