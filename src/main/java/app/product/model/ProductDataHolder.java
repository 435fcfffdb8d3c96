/*
 * Keeps one search result together with its inventory and pricing data. Each inventory or pricing
 * object passed to a setter is pushed to a BehaviorSubject, so a subscriber gets the latest value,
 * even one set before it subscribed. The constructor starts with empty DataInventory and
 * DataPricing objects but emits nothing, so subscribers see no value until the first setter call.
 */
package app.product.model;

import com.selveno.domain.models.productDetail.inventorySuccess.DataInventory;
import com.selveno.domain.models.productDetail.pricingSuccess.DataPricing;
import com.selveno.domain.models.productSearch.productSearchSuccess.DataProductSearch;

public class ProductDataHolder {
    public DataProductSearch productSearch;

    public DataInventory inventory;

    public DataPricing pricing;

    // Subjects that emit each new inventory and pricing value
    public rx.subjects.BehaviorSubject<Object> inventorySubject;
    public rx.subjects.BehaviorSubject<Object> pricingSubject;

    public ProductDataHolder(DataProductSearch productSearch) {
        initialize(productSearch, new DataInventory(), new DataPricing());
    }

    private void initialize(DataProductSearch productSearch, DataInventory inventory, DataPricing pricing) {
        this.productSearch = productSearch;
        this.inventory = inventory;
        this.pricing = pricing;
        this.inventorySubject = rx.subjects.BehaviorSubject.create();
        this.pricingSubject = rx.subjects.BehaviorSubject.create();
    }

    public DataInventory getInventory() {
        return inventory;
    }

    public DataProductSearch getProductSearch() {
        return productSearch;
    }

    /**
     * The field is assigned before emitting, so a subscriber that calls getInventory() inside
     * onNext on the same thread sees the new value.
     */
    public void setInventory(DataInventory inventory) {
        this.inventory = inventory;
        this.inventorySubject.onNext(inventory);
    }

    /**
     * Pricing has no getter, so readers use the field or pricingSubject.
     */
    public void setPricing(DataPricing pricing) {
        this.pricing = pricing;
        this.pricingSubject.onNext(pricing);
    }
}
