/*
 * Gson model for one giveaway prize: its ids, image, two name lines, date, sponsor details, winner
 * names and a nested set of links, all kept as strings. It is Serializable so it can travel inside
 * a GiveawayList.
 */
package com.selveno.domain.models.giveaway;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GiveawayPrize implements Serializable {

    /**
     * A non-static inner class, so each instance holds a hidden reference to an enclosing
     * GiveawayPrize. Its seven link strings are keyed by short codes.
     */
    public class GiveawayPrizeBuLinks implements Serializable {
        @SerializedName("bk")
        public String bkLink;
        @SerializedName("ce")
        public String ceLink;
        @SerializedName("gm")
        public String gmLink;
        @SerializedName("ec")
        public String ecLink;
        @SerializedName("fc")
        public String fcLink;
        @SerializedName("hm")
        public String hmLink;
        @SerializedName("hc")
        public String hcLink;

    }

    @SerializedName("id")
    public String prizeId;
    @SerializedName("game_id")
    public String gameId;
    @SerializedName("image")
    public String imageUrl;

    @SerializedName("prize_name_one")
    public String prizeNameOne;

    @SerializedName("prize_name_two")
    public String prizeNameTwo;

    @SerializedName("prize_date")
    public String prizeDate;

    @SerializedName("sponsor_name")
    public String sponsorName;

    @SerializedName("sponsor_logo")
    public String sponsorLogo;

    @SerializedName("sponsor_text")
    public String sponsorText;

    @SerializedName("winners_name")
    public String winnersName;
    @SerializedName("bu_links")
    public GiveawayPrizeBuLinks buLinks;
}
