package com.selveno.domain.models.claims;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user's claims kept by the claim service.
 */
public class ClaimsModelData {

    @Expose
    @SerializedName("data")
    public List<Claim> claimModelList;
}
