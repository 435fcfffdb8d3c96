package com.selveno.domain.models.stock;

import com.selveno.domain.models.stock.inventoryListItem.ScanListItemState;

import app.model.enums.ScanListItemType;

/**
 * One row of a summary list: a scanned item, a supplier group or the filter row.
 */
public class StockListEntry {
    private ScanListItemState scanData;
    private StockGroup group;
    private ScanListItemType type;
    private String note;

    public StockListEntry(ScanListItemState scanData, ScanListItemType type) {
        this.scanData = scanData;
        this.type = type;
    }

    public StockListEntry(StockGroup group, ScanListItemType type) {
        this.group = group;
        this.type = type;
    }

    public StockListEntry(ScanListItemType type) {
        this.type = type;
    }

    public ScanListItemState getScanData() {
        return scanData;
    }

    public StockGroup getGroup() {
        return group;
    }

    public ScanListItemType getType() {
        return type;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * The supplier of a scanned row; null for other rows.
     */
    public String getSupplierNumber() {
        return scanData != null ? scanData.getItem().supplier : null;
    }
}
