package com.selveno.domain.models.giveaway;

import com.google.gson.annotations.SerializedName;

/**
 * A past winner shown on the giveaway winners card.
 */
public class DailyGiveawayPastWinner {
    @SerializedName("name")
    public String name;
    @SerializedName("image_url")
    public String imageUrl;
}
