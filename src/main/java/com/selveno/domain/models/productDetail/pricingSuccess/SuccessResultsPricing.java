package com.selveno.domain.models.productDetail.pricingSuccess;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the price call: one entry per requested item.
 */
public class SuccessResultsPricing {
    @SerializedName("data")
    @Expose
    public List<DataPricing> data = new ArrayList<>();
}
