package com.selveno.domain.models.partsList;

import com.selveno.domain.models.productDetail.inventorySuccess.DataInventory;
import com.selveno.domain.models.productDetail.pricingSuccess.DataPricing;

import app.model.enums.FilterResultType;
import j.m.b_2;
import j.r.a_2;

/**
 * Per-row parts list item that carries its own inventory and pricing, each paired with a subject
 * that is fed whenever the value is replaced.
 */
public class PartsListViewModel  extends PartsListBase {
    public PartsList partsList;
    public FilterResultType network;
    public a_2<Object> inventorySubject;
    public DataInventory inventory ;
    public a_2<Object> pricingSubject;
    public DataPricing pricing;

    public PartsListViewModel(FilterResultType client, PartsList partsList) {
        super(client);
        initialize(client, partsList, new DataInventory(), new DataPricing());
    }

    private void initialize(FilterResultType client, PartsList partsList, DataInventory inventory, DataPricing pricing) {
        // network starts as the same value passed up to the base class as client.
        this.network = client;
        this.partsList = partsList;
        this.inventory = inventory;
        this.pricing = pricing;
        this.inventorySubject = a_2.P();
        this.pricingSubject = a_2.P();
    }

    public void setInventory(DataInventory inventory) {
        this.inventory = inventory;
        // The field is assigned before the emit, so anything reading inventory in response already
        // sees the new value.
        this.inventorySubject.onNext(inventory);
    }

    public void setPricing(DataPricing pricing) {
        this.pricing = pricing;
        this.pricingSubject.onNext(pricing);
    }

    public b_2 toggleAction = new b_2() {
        @Override
        public void call(Object o) {
            // Flips the inherited enabled flag and ignores the argument it is called with.
            PartsListViewModel.this.enabled = ! PartsListViewModel.this.enabled;
        }
    };
}
