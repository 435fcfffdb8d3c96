package com.selveno.domain.models.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Delivery address of an order: the formatted address, or the address line when there is none.
 */
public class ExpressOrderShipTo implements Serializable {
    @Expose
    @SerializedName("formatted_address")
    public String formattedAddress;
    @Expose
    @SerializedName("address_line")
    public String addressLine;
}
