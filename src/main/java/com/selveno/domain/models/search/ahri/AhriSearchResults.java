package com.selveno.domain.models.search.ahri;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the AHRI system search: the matching systems, with the status code and message the
 * search service sends.
 */
public class AhriSearchResults implements Parcelable {
    @SerializedName("data")
    @Expose
    public List<AhriResultsData> results = new ArrayList<>();
    @SerializedName("status_code")
    @Expose
    private Integer statusCode;
    @SerializedName("message")
    @Expose
    private String message;

    public Integer getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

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

    public static final Creator<AhriSearchResults> CREATOR = new Creator<AhriSearchResults>() {
        @Override
        public AhriSearchResults createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), AhriSearchResults.class);
        }

        @Override
        public AhriSearchResults[] newArray(int size) {
            return new AhriSearchResults[size];
        }
    };
}
