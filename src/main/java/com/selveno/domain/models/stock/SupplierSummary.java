package com.selveno.domain.models.stock;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one supplier's part of a replenishment order.
 */
public class SupplierSummary {
    @SerializedName("supplier_key")
    public String supplierKey;
    @SerializedName("supplier_name")
    public String supplierName;
    @SerializedName("account_number")
    public String accountNumber;
    @SerializedName("description")
    public String description;
}
