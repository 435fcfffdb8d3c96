/*
 * Gson request body pairing a supplier id with an email address, both strings.
 */
package com.selveno.domain.models.stock.scanAndStockTruck;

import com.google.gson.annotations.SerializedName;

public class SupplierRequest {
    @SerializedName("supplier_id")
    public String supplierId;
    @SerializedName("email")
    public String email;
}
