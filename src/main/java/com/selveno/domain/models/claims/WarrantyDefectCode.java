package com.selveno.domain.models.claims;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Defect codes the manufacturer accepts for a part, for the causal part of a claim.
 */
public class WarrantyDefectCode {

    @Expose
    @SerializedName("data")
    public List<WarrantyDefectCodeData> data;

    public static class WarrantyDefectCodeData {
        @Expose
        @SerializedName("defect_code")
        public String defectCode;

        @Expose
        @SerializedName("defect_description")
        public String defectDescription;
    }
}
