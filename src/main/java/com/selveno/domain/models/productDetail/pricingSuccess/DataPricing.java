package com.selveno.domain.models.productDetail.pricingSuccess;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Price of one item for the signed-in customer at a branch.
 */
public class DataPricing {
    @SerializedName("item_id")
    @Expose
    public String itemId = "";
    @SerializedName("price")
    @Expose
    public Float price = 0f;
    @SerializedName("price_hidden")
    @Expose
    public boolean isPriceHidden;
    @SerializedName("restricted")
    @Expose
    public boolean restricted;
    @SerializedName("restriction_message")
    @Expose
    public String restrictionMessage = "";
    @SerializedName("account_number")
    @Expose
    public String accountNumber;

    public boolean isRestricted() {
        return restricted;
    }

    /** A price the customer may see. */
    public boolean hasPrice() {
        return price != null && !isPriceHidden;
    }
}
