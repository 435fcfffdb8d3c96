package com.selveno.domain.models.productDetail.inventorySuccess;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the nearby-inventory call: one entry per requested item.
 */
public class SuccessResultsInventory {
    @SerializedName("data")
    @Expose
    public List<DataInventory> data = new ArrayList<>();

    @SerializedName("results")
    @Expose
    public List<DataInventory> results = new ArrayList<>();
}
