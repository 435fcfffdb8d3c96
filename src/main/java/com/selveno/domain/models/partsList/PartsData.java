package com.selveno.domain.models.partsList;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A model found by the model search: its number (criteriaKey), brand and description.
 */
public class PartsData implements Parcelable {
    @SerializedName("criteria_key")
    @Expose
    public String criteriaKey = "";
    @SerializedName("brand_key")
    @Expose
    public String brandKey = "";
    @SerializedName("model_description")
    @Expose
    public String modelDescription = "";
    @SerializedName("show_status_note")
    @Expose
    public boolean showStatusNote;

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

    public static final Creator<PartsData> CREATOR = new Creator<PartsData>() {
        @Override
        public PartsData createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), PartsData.class);
        }

        @Override
        public PartsData[] newArray(int size) {
            return new PartsData[size];
        }
    };
}
