package com.selveno.domain.models.claims;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One claim as the claim service returns it (after an update or an import by transfer code).
 */
public class ClaimModelData {

    @Expose
    @SerializedName("data")
    public Claim claimModel;
}
