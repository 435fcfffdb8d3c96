/*
 * Request body Gson serializes for a replenishment order built from scanned items, pairing the
 * scanned lines with one SupplierSummary per supplier.
 */
package com.selveno.domain.models.stock;

import com.google.gson.annotations.SerializedName;
import com.selveno.domain.models.stock.inventoryListItem.ScanListItem;

import java.util.List;

/**
 * Gson request body for a replenishment order built from scanned items.
 */
public class RorSubmitRequest {
    @SerializedName("email")
    public String email;
    @SerializedName("supplier_id")
    public Integer supplierId;
    @SerializedName("order_type")
    public String orderType;
    @SerializedName("note")
    public String note;
    /**
     * A primitive boolean, so it is always sent and is false unless set.
     */
    @SerializedName("send_otb")
    public boolean sendOtb;
    @SerializedName("supplier_summaries")
    public List<SupplierSummary> supplierSummaries;
    @SerializedName("items")
    public List<ScanListItem> items;
}
