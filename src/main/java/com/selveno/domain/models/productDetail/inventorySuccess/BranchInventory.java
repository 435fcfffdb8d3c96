/*
 * Maps one branch's stock entry from snake_case JSON keys; strings start as "" and quantity as 0,
 * so a missing key never leaves a null string.
 */
package com.selveno.domain.models.productDetail.inventorySuccess;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Stock of an item at one branch.
 */
public class BranchInventory {
    @SerializedName("branch_id")
    @Expose
    public String branchId = "";
    @SerializedName("branch_code")
    @Expose
    public String branchCode = "";
    @SerializedName("branch_name")
    @Expose
    public String branchName = "";
    @SerializedName("quantity")
    @Expose
    public int quantity;
    @SerializedName("availability")
    @Expose
    public String availability = "";
}
