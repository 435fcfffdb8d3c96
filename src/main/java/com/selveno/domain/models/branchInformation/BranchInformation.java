/*
 * Gson wrapper for the branch list under "data"; getBranches and getBranchesList return the same
 * list, which is null when the reply has no data.
 */
package com.selveno.domain.models.branchInformation;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Branches near a location, nearest first, under "data".
 */
public class BranchInformation {
    @SerializedName("data")
    public List<DataBranchInformation> data;

    public List<DataBranchInformation> getBranches() {
        return data;
    }

    public List<DataBranchInformation> getBranchesList() {
        return data;
    }
}
