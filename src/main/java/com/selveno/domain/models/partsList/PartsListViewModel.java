/*
 * Wraps a PartsList together with its inventory and pricing. Each of these is held both as a
 * current field and as a BehaviorSubject that replays the latest value to subscribers. The setters
 * store the field first and then emit, so a subscriber that reads the field when it is notified
 * sees the new value. toggleAction flips the enabled flag inherited from PartsListBase each time
 * it is called.
 */
package com.selveno.domain.models.partsList;

import com.selveno.domain.models.productDetail.inventorySuccess.DataInventory;
import com.selveno.domain.models.productDetail.pricingSuccess.DataPricing;

import app.model.enums.FilterResultType;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

public class PartsListViewModel  extends PartsListBase {
    public PartsList partsList;
    public FilterResultType network;
    public BehaviorSubject<Object> inventorySubject;
    public DataInventory inventory ;
    public BehaviorSubject<Object> pricingSubject;
    public DataPricing pricing;

    public PartsListViewModel(FilterResultType client, PartsList partsList) {
        super(client);
        initialize(client, partsList, new DataInventory(), new DataPricing());
    }

    private void initialize(FilterResultType client, PartsList partsList, DataInventory inventory, DataPricing pricing) {
        // network and the inherited client end up holding the same value passed to the
        // constructor.
        this.network = client;
        this.partsList = partsList;
        this.inventory = inventory;
        this.pricing = pricing;
        // The initial inventory and pricing objects are never emitted, so subscribers receive
        // nothing until setInventory or setPricing is called.
        this.inventorySubject = BehaviorSubject.create();
        this.pricingSubject = BehaviorSubject.create();
    }

    public void setInventory(DataInventory inventory) {
        this.inventory = inventory;
        this.inventorySubject.onNext(inventory);
    }

    public void setPricing(DataPricing pricing) {
        this.pricing = pricing;
        this.pricingSubject.onNext(pricing);
    }

    public Action1 toggleAction = new Action1() {
        @Override
        public void call(Object o) {
            // The argument is ignored. Starting from true, the first call sets enabled to false
            // and the second sets it back to true.
            PartsListViewModel.this.enabled = ! PartsListViewModel.this.enabled;
        }
    };
}
