/*
 * Wraps the giveaway status object that Gson reads from the response's "data" key.
 */
package com.selveno.domain.models.giveaway;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GiveawayStatusResponse {
    @Expose
    @SerializedName("data")
    public GiveawayStatusData data;
}
