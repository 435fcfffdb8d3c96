package com.selveno.domain.models.branchInformation;

import com.google.gson.annotations.SerializedName;

/**
 * One branch, looked up by its id, under "data".
 */
public class BranchDetail {
    @SerializedName("data")
    public DataBranchInformation branch;
}
