/*
 * One entry of the coverage object's residential list, read by Gson from the coverage_type and
 * coverage_details keys.
 */
package com.selveno.domain.models.search.warrantyEntitlement.success;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResidentialCoverage {
    @Expose
    @SerializedName("coverage_type")
    public String coverageType;
    @Expose
    @SerializedName("coverage_details")
    public String coverageDetails;
}
