package com.selveno.domain.models.partsList;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the equipment model search: the models whose parts lists match.
 */
public class PartsSearch implements Parcelable {
    @SerializedName("data")
    @Expose
    public List<PartsData> parts = new ArrayList<>();

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The whole object travels as its JSON form, so nested lists keep their items.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<PartsSearch> CREATOR = new Creator<PartsSearch>() {
        @Override
        public PartsSearch createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), PartsSearch.class);
        }

        @Override
        public PartsSearch[] newArray(int size) {
            return new PartsSearch[size];
        }
    };
}
