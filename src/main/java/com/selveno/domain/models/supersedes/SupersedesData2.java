/*
 * Holds inventory and pricing for one owner object and pushes each new value through a
 * BehaviorSubject. A subscriber therefore gets the latest value when it subscribes and every
 * update after that. Flags mark whether the entry is superseded, active (true by default) and
 * loaded (false by default).
 */
package com.selveno.domain.models.supersedes;

import com.selveno.domain.models.productDetail.inventorySuccess.DataInventory;
import com.selveno.domain.models.productDetail.pricingSuccess.DataPricing;

import rx.subjects.BehaviorSubject;

public class SupersedesData2 {

    public Object owner;
    public DataInventory inventory;
    public DataPricing pricing;
    public boolean superseded;
    public boolean active = true;
    public boolean loaded = false;
    public BehaviorSubject<Object> inventorySubject;
    public BehaviorSubject<Object> pricingSubject;

    public SupersedesData2(Object owner) {
        this.owner = owner;
        this.inventorySubject = BehaviorSubject.create();
        this.pricingSubject = BehaviorSubject.create();
    }

    /**
     * Sets the field before emitting, so a subscriber that reads inventory sees the value it was
     * just given. Assigning the public field directly skips the emit entirely.
     */
    public void setInventory(DataInventory inventory) {
        this.inventory = inventory;
        this.inventorySubject.onNext(inventory);
    }

    public void setPricing(DataPricing pricing) {
        this.pricing = pricing;
        this.pricingSubject.onNext(pricing);
    }
}
