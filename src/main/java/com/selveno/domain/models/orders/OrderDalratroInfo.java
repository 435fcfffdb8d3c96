package com.selveno.domain.models.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The pickup check-in state of an order: whether someone already asked for it (and who), whether
 * it is ready, and the message or error the check-in returned.
 */
public class OrderDalratroInfo implements Serializable {
    @Expose
    @SerializedName("requested")
    public boolean requested;
    @Expose
    @SerializedName("requestor")
    public String requestor;
    @Expose
    @SerializedName("is_ready")
    public boolean isReady;
    @Expose
    @SerializedName("message")
    public String message;
    @Expose
    @SerializedName("error_message")
    public String errorMessage;

    public boolean isRequested() {
        return requested;
    }
}
