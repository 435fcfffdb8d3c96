/*
 * One plan from the service contract's plan_info list as Gson reads it; the coverage start and end
 * dates stay unparsed strings.
 */
package com.selveno.domain.models.search.warrantyEntitlement.success;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServicePlan {
    @Expose
    @SerializedName("plan_type")
    public String planType;

    @Expose
    @SerializedName("plan_number")
    public String planNumber;

    @Expose
    @SerializedName("plan_name")
    public String planName;

    @Expose
    @SerializedName("coverage_start_date")
    public String coverageStartDate;

    @Expose
    @SerializedName("coverage_end_date")
    public String coverageEndDate;

    @Expose
    @SerializedName("third_party_contract_number")
    public String thirdPartyContractNumber;

    /**
     * Nested contract details for this plan; null when the JSON has no contract_info object, so
     * callers check it before reading its fields.
     */
    @Expose
    @SerializedName("contract_info")
    public ContractInfo contractInfo;
}
