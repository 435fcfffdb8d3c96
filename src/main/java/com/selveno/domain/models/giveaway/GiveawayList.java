/*
 * Gson model for a list of giveaway events under "data", each with its game, its date strings and
 * its prizes. Every type here is Serializable, so the whole list can travel in an Intent or
 * Bundle.
 */
package com.selveno.domain.models.giveaway;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GiveawayList implements Serializable {

    /**
     * Static nested, so it can be created and serialized without an enclosing GiveawayList
     * instance.
     */
    public static class GiveawayEvent implements Serializable {

        @SerializedName("id")
        public String eventId;

        @SerializedName("game_name")
        public String gameName;

        @SerializedName("start_date")
        public String startDate;

        @SerializedName("end_date")
        public String endDate;

        @SerializedName("display_end_date")
        public String displayEndDate;

        @SerializedName("prizes")
        public List<GiveawayPrize> prizes;
    }

    @SerializedName("data")
    public List<GiveawayEvent> events;
}
