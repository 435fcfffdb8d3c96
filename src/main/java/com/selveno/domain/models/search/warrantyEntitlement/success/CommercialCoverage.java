/*
 * Holds one entry of the coverage object's commercial list, filled by Gson from the coverage_type
 * and coverage_details keys.
 */
package com.selveno.domain.models.search.warrantyEntitlement.success;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommercialCoverage {
    @Expose
    @SerializedName("coverage_type")
    public String coverageType;
    @Expose
    @SerializedName("coverage_details")
    public String coverageDetails;
}
