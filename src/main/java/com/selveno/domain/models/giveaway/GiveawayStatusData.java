/*
 * Holds the numeric giveaway status that Gson reads from "status". It is null when the key is
 * absent.
 */
package com.selveno.domain.models.giveaway;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GiveawayStatusData {

    @Expose
    @SerializedName ("status")
    public Integer status;
}
