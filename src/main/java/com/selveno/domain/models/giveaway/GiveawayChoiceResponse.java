/*
 * Gson wrapper holding the list of giveaway choices under the response's "data" key.
 */
package com.selveno.domain.models.giveaway;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GiveawayChoiceResponse {

    @SerializedName("data")
    public List<GiveawayChoice> choices;

}
