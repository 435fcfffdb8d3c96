package com.selveno.domain.models.productDetail.detailSuccess;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A coloured tag shown on a product (text and a colour string Color.parseColor reads).
 */
public class Callouts implements Parcelable {
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("color")
    @Expose
    private String color;

    public String getText() {
        return text;
    }

    public String getColor() {
        return color;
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

    public static final Creator<Callouts> CREATOR = new Creator<Callouts>() {
        @Override
        public Callouts createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), Callouts.class);
        }

        @Override
        public Callouts[] newArray(int size) {
            return new Callouts[size];
        }
    };
}
