package com.selveno.domain.models.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Carrier, tracking number and tracking page of a shipped order.
 */
public class ExpressOrderShipmentTracking implements Serializable {
    @Expose
    @SerializedName("carrier_name")
    public String carrierName;
    @Expose
    @SerializedName("tracking_number")
    public String trackingNumber;
    @Expose
    @SerializedName("tracking_url")
    public String trackingUrl;
}
