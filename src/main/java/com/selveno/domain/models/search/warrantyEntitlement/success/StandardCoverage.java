/*
 * One entry of the coverage object's standard list as Gson reads it; every field is a raw string,
 * dates included.
 */
package com.selveno.domain.models.search.warrantyEntitlement.success;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StandardCoverage {

    @Expose
    @SerializedName("coverage_type")
    public String coverageType;
    @Expose
    @SerializedName("coverage_description")
    public String coverageDescription;
    @Expose
    @SerializedName("coverage_length")
    public String coverageLength;
    @Expose
    @SerializedName("status")
    public String status;
    @Expose
    @SerializedName("start_date")
    public String startDate;
    @Expose
    @SerializedName("end_date")
    public String endDate;

    @Expose
    @SerializedName("installed_after_date")
    public String installedAfterDate;

    @Expose
    @SerializedName("original_equipment_owner")
    public String originalEquipmentOwner;

    @Expose
    @SerializedName("brand")
    public String brand;

    /**
     * Returns "" for a missing status so it can be compared directly; the other fields have no
     * such getter and may be null.
     */
    public String getStatus() {
        return status == null ? "" : status;
    }
}
