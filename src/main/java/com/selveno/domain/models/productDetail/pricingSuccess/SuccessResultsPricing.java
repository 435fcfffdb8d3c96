package com.selveno.domain.models.productDetail.pricingSuccess;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the price call: one entry per requested item.
 */
public class SuccessResultsPricing implements Parcelable {
    @SerializedName("data")
    @Expose
    public List<DataPricing> data = new ArrayList<>();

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

    public static final Creator<SuccessResultsPricing> CREATOR = new Creator<SuccessResultsPricing>() {
        @Override
        public SuccessResultsPricing createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), SuccessResultsPricing.class);
        }

        @Override
        public SuccessResultsPricing[] newArray(int size) {
            return new SuccessResultsPricing[size];
        }
    };
}
