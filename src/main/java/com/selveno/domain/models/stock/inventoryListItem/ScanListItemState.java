/*
 * ScanListItemState pairs one ScanListItem with its latest inventory and pricing data, starting
 * from empty DataInventory and DataPricing objects. Each setter replaces the stored value and
 * re-emits it on a BehaviorSubject, so a subscriber gets the newest value even if it subscribes
 * after the update.
 */
package com.selveno.domain.models.stock.inventoryListItem;

import com.selveno.domain.models.productDetail.inventorySuccess.DataInventory;
import com.selveno.domain.models.productDetail.pricingSuccess.DataPricing;

import rx.subjects.BehaviorSubject;

public class ScanListItemState {
    public BehaviorSubject<Object> inventorySubject;
    public BehaviorSubject<Object> pricingSubject;
    private ScanListItem item;
    private DataInventory inventory;
    private DataPricing pricing;

    public ScanListItemState(ScanListItem item) {
        initialize(item, new DataInventory(), new DataPricing());
    }

    private void initialize(ScanListItem item, DataInventory inventory, DataPricing pricing) {
        this.item = item;
        this.inventory = inventory;
        this.pricing = pricing;
        // The subjects start empty, so the initial placeholder objects are never emitted; only the
        // setters emit.
        this.inventorySubject = BehaviorSubject.create();
        this.pricingSubject = BehaviorSubject.create();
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
        this.pricing = pricing;
        pricingSubject.onNext(pricing);
    }
}
