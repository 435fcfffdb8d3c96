package com.selveno.domain.models.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One step of an order's life cycle (placed, picked, ready, shipped...): its status, the title
 * shown for it and whether it is done.
 */
public class ExpressOrderLifeCycleStatusItem implements Serializable {
    @Expose
    @SerializedName("status")
    public String status;
    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("completed")
    public boolean completed;
}
