package com.selveno.domain.models.claims;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the claim service's save, update and submit calls: the claim with its server id, the
 * manufacturer it is filed with, and whether it is submitted for review.
 */
public class ClaimBodyPostModel {

    @Expose
    @SerializedName("id")
    public Integer claimId;

    @Expose
    @SerializedName("manufacturer_id")
    public String manufacturer;

    @Expose
    @SerializedName("save")
    public boolean save;

    @Expose
    @SerializedName("claim")
    public Claim claim;
}
