/*
 * One entry of the coverage object's esa list, holding a contact number and coverage details read
 * from JSON.
 */
package com.selveno.domain.models.search.warrantyEntitlement.success;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServiceContact {
    @Expose
    @SerializedName("contact_num")
    public String contactNum;
    @Expose
    @SerializedName("coverage_details")
    public String coverageDetails;
}
