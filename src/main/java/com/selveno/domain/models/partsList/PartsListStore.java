/*
 * Bundles a PartsData with an inventory model, a pricing model and two BehaviorSubjects. Both
 * constructors go through init, so every field is set whichever one is used. The no-argument
 * constructor makes a fresh PartsData, while the other keeps the caller's. The subjects start with
 * no value, so subscribers get nothing until a value is pushed into them.
 */
package com.selveno.domain.models.partsList;

import com.selveno.domain.models.productDetail.inventorySuccess.DataInventory;
import com.selveno.domain.models.productDetail.pricingSuccess.DataPricing;

import rx.subjects.BehaviorSubject;

public class PartsListStore {
    public PartsData partsData;

    public DataInventory inventory;
    public DataPricing pricing;
    public BehaviorSubject<Object> inventorySubject;
    public BehaviorSubject<Object>  pricingSubject;

    public PartsListStore() {
        init(new PartsData(), new DataInventory(), new DataPricing());
    }

    private void init(PartsData partsData, DataInventory inventory, DataPricing pricing) {
        this.partsData = partsData;
        this.inventory = inventory;
        this.pricing = pricing;
        this.inventorySubject = BehaviorSubject.create();
        this.pricingSubject = BehaviorSubject.create();
    }

    public PartsData getPartsData() {
        return partsData;
    }

    /**
     * Only partsData comes from the caller; inventory and pricing still start as new empty
     * objects.
     */
    public PartsListStore(PartsData partsData) {
        init(partsData, new DataInventory(), new DataPricing());
    }
}
