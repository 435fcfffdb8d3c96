/*
 * Describes one item's stock as Gson reads it: a quantity for the user's branch wrapped in Stock,
 * counts for nearby, backorder, next arrival and low stock, flags that hide or limit availability,
 * and per-branch entries. Every object field starts non-null, so a missing key leaves an empty
 * object or list rather than null.
 */
package com.selveno.domain.models.productDetail.inventorySuccess;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Stock of one item: at the user's branch, in nearby warehouses, on backorder and per branch.
 */
public class DataInventory {
    @SerializedName("item_id")
    @Expose
    public String itemId = "";
    @SerializedName("stock")
    @Expose
    public Stock stock = new Stock();
    @SerializedName("nearby_quantity")
    @Expose
    public int nearbyQuantity;
    @SerializedName("backorder_quantity")
    @Expose
    public int backorderQuantity;
    @SerializedName("next_arrival_quantity")
    @Expose
    public int nextArrivalQuantity;
    @SerializedName("low_stock_quantity")
    @Expose
    public int lowStockQuantity;
    /**
     * These are boxed, unlike the counts above, so an explicit JSON null can reach them; an absent
     * key keeps 0.
     */
    @SerializedName("available_quantity")
    @Expose
    public Integer availableQuantity = 0;
    @SerializedName("preferred_quantity")
    @Expose
    public Integer preferredQuantity = 0;
    @SerializedName("details")
    @Expose
    public Details details = new Details();
    @SerializedName("reference_only")
    @Expose
    public boolean referenceOnly;
    @SerializedName("discontinued")
    @Expose
    public boolean discontinued;
    @SerializedName("hide_availability")
    @Expose
    public boolean hideAvailability;
    @SerializedName("summary")
    @Expose
    public String summary = "";
    @SerializedName("primary_branch")
    @Expose
    public BranchInventory primaryBranch = new BranchInventory();
    @SerializedName("branches")
    @Expose
    public List<BranchInventory> branches = new ArrayList<>();

    /**
     * Quantity on hand at the user's branch.
     */
    public static class Stock {
        @SerializedName("quantity")
        @Expose
        public int quantity;
    }

    public static class Details {
        @SerializedName("limited_quantity")
        @Expose
        public Integer limitedQuantity = 0;
    }

    /**
     * This is mapped like any other field despite its place after the nested classes. It is
     * separate from primaryBranch and branches, and it also starts as an empty BranchInventory.
     */
    @SerializedName("branch_inventory")
    @Expose
    public BranchInventory branchInventory = new BranchInventory();
}
