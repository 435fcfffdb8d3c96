package com.selveno.domain.models.genericLayout;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout of a landing page: its modules (cards) in display order, under "data". Layouts and
 * components are the same list. It travels in a parcel as its JSON form.
 */
public class SuccessGenericLayout implements Parcelable {
    @SerializedName("data")
    private List<GenericLayoutData> data = new ArrayList<>();

    public List<GenericLayoutData> getData() {
        return data;
    }

    public void setData(List<GenericLayoutData> data) {
        this.data = data;
    }

    public List<GenericLayoutData> getLayouts() {
        return data;
    }

    public List<GenericLayoutData> getComponents() {
        return data;
    }

    public static final Creator<SuccessGenericLayout> CREATOR = new Creator<SuccessGenericLayout>() {
        public SuccessGenericLayout createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), SuccessGenericLayout.class);
        }

        public SuccessGenericLayout[] newArray(int size) {
            return new SuccessGenericLayout[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }
}
