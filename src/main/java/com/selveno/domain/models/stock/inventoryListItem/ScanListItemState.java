package com.selveno.domain.models.stock.inventoryListItem;

import com.selveno.domain.models.productDetail.inventorySuccess.DataInventory;
import com.selveno.domain.models.productDetail.pricingSuccess.DataPricing;

import j.r.a_2;

public class ScanListItemState {
    public a_2<Object> inventorySubject;
    public a_2<Object> pricingSubject;
    private ScanListItem item;
    private DataInventory inventory;
    private DataPricing pricing;

    public ScanListItemState(ScanListItem item) {
        // Starts with empty inventory and pricing objects, so getPricing returns non-null until
        // setPricing is given null.
        initialize(item, new DataInventory(), new DataPricing());
    }

    private void initialize(ScanListItem item, DataInventory inventory, DataPricing pricing) {
        this.item = item;
        this.inventory = inventory;
        this.pricing = pricing;
        this.inventorySubject = a_2.P();
        this.pricingSubject = a_2.P();
    }

    public DataPricing getPricing() {
        return this.pricing;
    }

    public ScanListItem getItem() {
        return this.item;
    }

    public void setInventory(DataInventory inventory) {
        this.inventory = inventory;
        inventorySubject.onNext(inventory);
    }

    public void setPricing(DataPricing pricing) {
        // Stored before emitting, so a subscriber calling getPricing sees the new value.
        this.pricing = pricing;
        pricingSubject.onNext(pricing);
    }
}
