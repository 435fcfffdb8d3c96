/*
 * Service contract block of an entitlement: a list of plans, null when plan_info is absent, and a
 * cancel reason.
 */
package com.selveno.domain.models.search.warrantyEntitlement.success;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServiceContract {

    @Expose
    @SerializedName("plan_info")
    public List<ServicePlan> planInfo = null;

    @Expose
    @SerializedName("cancel_reason")
    public String cancelReason;
}
