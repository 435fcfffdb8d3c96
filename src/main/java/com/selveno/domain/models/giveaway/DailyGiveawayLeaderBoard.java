package com.selveno.domain.models.giveaway;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The giveaway leaderboard: its top members and the user's own check-in and points.
 */
public class DailyGiveawayLeaderBoard {
    @Expose
    @SerializedName("checked_in")
    public Boolean checkedIn;
    @Expose
    @SerializedName("points")
    public Integer points;
    @Expose
    @SerializedName("members")
    public List<DailyGiveawayLeaderBoardMember> members = new ArrayList<>();
}
