/*
 * Holds one leaderboard entry, a member name and a grand prize point total, which Gson reads from
 * JSON. ITEM_CALLBACK lets a RecyclerView diff a list of entries. The entry can also pass between
 * Android components as a Parcelable, and its write and read order must match.
 */
package com.selveno.domain.models.giveaway;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DailyGiveawayLeaderBoardMember implements Parcelable {
    @Expose
    @SerializedName("name")
    public String memberName;
    @Expose
    @SerializedName("grand_prize_points")
    public Integer grandPrizePoints;

    /**
     * DiffUtil first calls areItemsTheSame, which matches rows by name while ignoring letter case,
     * so two names that differ only in case count as the same row. Only then does it call
     * areContentsTheSame, which goes through equals.
     */
    public static final DiffUtil.ItemCallback<DailyGiveawayLeaderBoardMember> ITEM_CALLBACK =
            new DiffUtil.ItemCallback<DailyGiveawayLeaderBoardMember>() {
                @Override
                public boolean areContentsTheSame(@NonNull DailyGiveawayLeaderBoardMember gameToAdd, @NonNull DailyGiveawayLeaderBoardMember newGame) {
                    return gameToAdd.equals(newGame);
                }

                @Override
                public boolean areItemsTheSame(@NonNull DailyGiveawayLeaderBoardMember gameToAdd, @NonNull DailyGiveawayLeaderBoardMember newGame) {
                    return gameToAdd.memberName.equalsIgnoreCase(newGame.memberName);
                }
            };

    /**
     * Delegates to Object.equals, so two members are equal only when they are the same instance,
     * not when their fields match.
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    /**
     * Reads the name first and then the points, the same order writeToParcel writes them. Either
     * value may come back null, since writeValue records nulls.
     */
    public static final Creator<DailyGiveawayLeaderBoardMember> CREATOR = new Creator<DailyGiveawayLeaderBoardMember>() {
        @Override
        public DailyGiveawayLeaderBoardMember createFromParcel(Parcel in) {
            DailyGiveawayLeaderBoardMember instance = new DailyGiveawayLeaderBoardMember();
            instance.memberName = ((String) in.readValue((String.class.getClassLoader())));
            instance.grandPrizePoints = ((Integer) in.readValue((String.class.getClassLoader())));
            return instance;
        }

        public DailyGiveawayLeaderBoardMember[] newArray(int size) {
            return (new DailyGiveawayLeaderBoardMember[size]);
        }

    };

    /**
     * writeValue tags the type of each value, so both the Integer and a null name survive the
     * round trip.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(memberName);
        parcel.writeValue(grandPrizePoints);

    }

    @Override
    public int describeContents() {
        return 0;
    }
}
