/*
 * Wraps the leaderboard that Gson reads from the response's "data" key, and offers a
 * Parcelable.Creator that rebuilds the wrapper from a parcel.
 */
package com.selveno.domain.models.giveaway;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DailyGiveawayLeaderBoardResponse {
    @Expose
    @SerializedName("data")
    public DailyGiveawayLeaderBoard leaderBoard;

    /**
     * Rebuilds the wrapper from a single value, read with the leaderboard class's loader so the
     * parcel can resolve that type. newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<DailyGiveawayLeaderBoardResponse> CREATOR = new Parcelable.Creator<DailyGiveawayLeaderBoardResponse>() {
        @Override
        public DailyGiveawayLeaderBoardResponse createFromParcel(Parcel in) {
            DailyGiveawayLeaderBoardResponse instance = new DailyGiveawayLeaderBoardResponse();
            instance.leaderBoard = ((DailyGiveawayLeaderBoard) in.readValue((DailyGiveawayLeaderBoard.class.getClassLoader())));
            return instance;
        }

        public DailyGiveawayLeaderBoardResponse[] newArray(int size) {
            return (new DailyGiveawayLeaderBoardResponse[size]);
        }

    };

}
