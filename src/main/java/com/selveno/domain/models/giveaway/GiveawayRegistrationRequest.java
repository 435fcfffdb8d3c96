/*
 * Wraps one GiveawayRegistration so that Gson serializes it under a "data" key.
 */
package com.selveno.domain.models.giveaway;

import com.google.gson.annotations.SerializedName;

public class GiveawayRegistrationRequest {
    @SerializedName("data")
    public GiveawayRegistration registration;
}
