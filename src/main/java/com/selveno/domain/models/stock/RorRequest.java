package com.selveno.domain.models.stock;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson request body for a manual replenishment order, described in words instead of items.
 */
public class RorRequest {
    @SerializedName("supplier_id")
    public Integer supplierId;
    @SerializedName("order_type")
    public String orderType;
    @SerializedName("description")
    public String description;
    @SerializedName("send_otb")
    public boolean sendOtb;
    @SerializedName("supplier_summaries")
    public List<SupplierSummary> supplierSummaries;
}
