package com.selveno.domain.models.documents;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A model or part number whose documents a document search found, with its description.
 */
public class DataSearchDocs implements Parcelable {
    @SerializedName("criteria_key")
    @Expose
    private String criteriaKey = "";
    @SerializedName("description")
    @Expose
    private String description = "";

    public String getCriteriaKey() {
        return criteriaKey;
    }

    public String getDescription() {
        return description;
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

    public static final Creator<DataSearchDocs> CREATOR = new Creator<DataSearchDocs>() {
        @Override
        public DataSearchDocs createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), DataSearchDocs.class);
        }

        @Override
        public DataSearchDocs[] newArray(int size) {
            return new DataSearchDocs[size];
        }
    };
}
