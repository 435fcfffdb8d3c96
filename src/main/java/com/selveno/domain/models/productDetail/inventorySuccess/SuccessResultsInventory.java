package com.selveno.domain.models.productDetail.inventorySuccess;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the nearby-inventory call: one entry per requested item.
 */
public class SuccessResultsInventory implements Parcelable {
    @SerializedName("data")
    @Expose
    public List<DataInventory> data = new ArrayList<>();

    @SerializedName("results")
    @Expose
    public List<DataInventory> results = new ArrayList<>();

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The whole object travels as its JSON form, so the screens can keep it across a restore.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<SuccessResultsInventory> CREATOR = new Creator<SuccessResultsInventory>() {
        @Override
        public SuccessResultsInventory createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), SuccessResultsInventory.class);
        }

        @Override
        public SuccessResultsInventory[] newArray(int size) {
            return new SuccessResultsInventory[size];
        }
    };
}
