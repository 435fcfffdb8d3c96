package com.selveno.domain.models.partsList;

import com.selveno.domain.models.productDetail.inventorySuccess.DataInventory;
import com.selveno.domain.models.productDetail.pricingSuccess.DataPricing;

import j.r.a_2;

/**
 * Parts data with empty inventory and pricing. Both constructors go through init, so the subjects
 * are never null.
 */
public class PartsListStore {
    public PartsData partsData;

    public DataInventory inventory;
    public DataPricing pricing;
    public a_2<Object> inventorySubject;
    public a_2<Object>  pricingSubject;

    public PartsListStore() {
        init(new PartsData(), new DataInventory(), new DataPricing());
    }

    private void init(PartsData partsData, DataInventory inventory, DataPricing pricing) {
        this.partsData = partsData;
        this.inventory = inventory;
        this.pricing = pricing;
        this.inventorySubject = a_2.P();
        this.pricingSubject = a_2.P();
    }

    public PartsData getPartsData() {
        return partsData;
    }

    /**
     * Keeps the given parts data, but inventory and pricing still start as new empty objects.
     */
    public PartsListStore(PartsData partsData) {
        init(partsData, new DataInventory(), new DataPricing());
    }
}
