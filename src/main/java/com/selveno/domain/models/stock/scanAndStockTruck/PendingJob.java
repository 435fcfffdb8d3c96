/*
 * Carries one inventory job between Gson responses and Android components. Gson fills the fields
 * from JSON, and the Parcel constructor and writeToParcel copy them in one fixed order, with items
 * as a typed list of ScanListItem.
 */
package com.selveno.domain.models.stock.scanAndStockTruck;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.selveno.domain.models.stock.inventoryListItem.ScanListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson and Parcelable model of one inventory job (a usage record of a truck list) and its lines.
 */
public class PendingJob implements Parcelable {
    @SerializedName("job_id")
    public Integer jobId;
    @SerializedName("list_id")
    public Integer listId;
    @SerializedName("job_name")
    public String jobName;
    @SerializedName("job_date")
    public String jobDate;
    @SerializedName("job_timestamp")
    public String jobTimestamp;
    @SerializedName("items")
    public List<ScanListItem> items;

    public PendingJob() {
    }

    protected PendingJob(Parcel in) {
        // readValue pairs with writeValue, which records a type marker before each value, so a
        // null jobId or listId comes back as null rather than zero.
        jobId = (Integer) in.readValue(Integer.class.getClassLoader());
        listId = (Integer) in.readValue(Integer.class.getClassLoader());
        jobName = in.readString();
        jobDate = in.readString();
        jobTimestamp = in.readString();
        items = in.createTypedArrayList(ScanListItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(jobId);
        dest.writeValue(listId);
        dest.writeString(jobName);
        dest.writeString(jobDate);
        dest.writeString(jobTimestamp);
        // A null list is written as an empty one, so after a round trip items is an empty list;
        // createTypedArrayList would otherwise read a null list back as null.
        dest.writeTypedList(items != null ? items : new ArrayList<ScanListItem>());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PendingJob> CREATOR = new Creator<PendingJob>() {
        @Override
        public PendingJob createFromParcel(Parcel in) {
            return new PendingJob(in);
        }

        @Override
        public PendingJob[] newArray(int size) {
            return new PendingJob[size];
        }
    };
}
