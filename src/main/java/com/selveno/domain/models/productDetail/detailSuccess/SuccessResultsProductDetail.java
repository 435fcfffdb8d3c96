package com.selveno.domain.models.productDetail.detailSuccess;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the product detail and bundle calls: the product under data.
 */
public class SuccessResultsProductDetail implements Parcelable {
    @SerializedName("data")
    @Expose
    private DataProductDetail data = new DataProductDetail();

    public DataProductDetail getData() {
        return data;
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

    public static final Creator<SuccessResultsProductDetail> CREATOR = new Creator<SuccessResultsProductDetail>() {
        @Override
        public SuccessResultsProductDetail createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), SuccessResultsProductDetail.class);
        }

        @Override
        public SuccessResultsProductDetail[] newArray(int size) {
            return new SuccessResultsProductDetail[size];
        }
    };
}
