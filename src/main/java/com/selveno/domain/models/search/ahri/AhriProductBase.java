/*
 * Keeps one catalogue unit of an AHRI system as read from JSON, plus the inventory and pricing
 * that arrive later through setInventory and setPricing. Each setter stores the value and then
 * pushes it into a BehaviorSubject. Views already subscribed see it at once, and views that
 * subscribe afterwards still receive the latest value.
 */
package com.selveno.domain.models.search.ahri;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selveno.domain.models.productDetail.inventorySuccess.DataInventory;
import com.selveno.domain.models.productDetail.pricingSuccess.DataPricing;
import rx.subjects.BehaviorSubject;

/**
 * A catalogue unit of an AHRI system, with the inventory and price loaded for it later. The
 * subjects tell the views each new value.
 */
public class AhriProductBase {
    @SerializedName("product_id")
    @Expose
    public String productId;
    @SerializedName("heiler_number")
    @Expose
    public String heilerNumber;
    @SerializedName("sku")
    @Expose
    public String sku;
    @SerializedName("mpn")
    @Expose
    public String mpn;
    @SerializedName("model")
    @Expose
    public String model;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("description")
    @Expose
    public String description;
    @SerializedName("image_url")
    @Expose
    public String imageUrl;
    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("subtype")
    @Expose
    public String subtype;
    @SerializedName("region")
    @Expose
    public String region;
    @SerializedName("model_regional")
    @Expose
    public String modelRegional;
    @SerializedName("serie_regional")
    @Expose
    public String serieRegional;
    @SerializedName("cplf_performance")
    @Expose
    public String cplfPerformance;
    @SerializedName("heating_capacity_max")
    @Expose
    public String heatingCapacityMax;
    @SerializedName("heating_capacity_min")
    @Expose
    public String heatingCapacityMin;
    @SerializedName("cof_high")
    @Expose
    public String cofHigh;
    /**
     * Dimensions are boxed and start at 0, so a key that is left out keeps 0 instead of null.
     */
    @SerializedName("height")
    @Expose
    public Double height = 0d;
    @SerializedName("width")
    @Expose
    public Double width = 0d;
    @SerializedName("depth")
    @Expose
    public Double depth = 0d;
    /**
     * These four fields are transient, so Gson skips them on reading and writing and they never
     * come from the unit's JSON; only the setters below fill them.
     */
    public transient DataInventory inventory;
    public transient DataPricing pricing;
    public transient BehaviorSubject<Object> inventorySubject = BehaviorSubject.create();
    public transient BehaviorSubject<Object> pricingSubject = BehaviorSubject.create();

    /**
     * The field is set before the subject tells its listeners.
     */
    public void setInventory(DataInventory inventory) {
        this.inventory = inventory;
        inventorySubject.onNext(inventory);
    }

    /**
     * Same order as setInventory: the field is assigned first, so a subscriber reading pricing
     * inside its callback already sees the new value.
     */
    public void setPricing(DataPricing pricing) {
        this.pricing = pricing;
        pricingSubject.onNext(pricing);
    }
}
